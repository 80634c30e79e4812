// Stand-in for the realtime database's priority parser (outside code that can't be had here).
package j2;

import h5.DatabaseException;
import m5.DatabasePath;
import t5.Node;

public class NodeFactory {
    /** No priority is the empty node; a priority is a string or a number. */
    public static Node parsePriority(DatabasePath path, Object priority) {
        if (priority == null) {
            return Node.EMPTY;
        }
        if (priority instanceof String || priority instanceof Number) {
            return new Node(priority, Node.EMPTY);
        }
        throw new DatabaseException("Invalid Firebase Database priority at " + path);
    }
}

// Stand-in for the realtime database's priority parser (outside code that can't be had here).
package com.google.firebase.database.snapshot;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.core.DatabasePath;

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

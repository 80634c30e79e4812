// Stand-in for the realtime database's write check (outside code that can't be had here).
package x3;

import h5.DatabaseException;
import m5.DatabasePath;

public class UserDataWriter {
    private final DatabasePath path;

    public UserDataWriter(DatabasePath path) {
        this.path = path;
    }

    /** A record is written below the root and is not null. */
    public void validate(Object value) {
        if (path.isEmpty() || value == null) {
            throw new DatabaseException("Invalid write of " + value + " at " + path);
        }
    }
}

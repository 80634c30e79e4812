// Stand-in for the realtime database's write check (outside code that can't be had here).
package com.google.firebase.database.core.utilities;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.core.DatabasePath;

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

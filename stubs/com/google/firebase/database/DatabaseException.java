// Stand-in for the realtime database's exception (outside code that can't be had here).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}

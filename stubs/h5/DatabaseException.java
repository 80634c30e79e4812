// Stand-in for the realtime database's exception (outside code that can't be had here).
package h5;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}

// Stand-in for the realtime database's node builder (outside code that can't be had here).
package com.google.firebase.database.snapshot;

public class NodeUtils {
    public static Node nodeFromValue(Object value, Node priority) {
        // Wraps any value as is, unlike Firebase's version, which builds typed child nodes and
        // throws on unsupported values.
        return new Node(value, priority);
    }
}

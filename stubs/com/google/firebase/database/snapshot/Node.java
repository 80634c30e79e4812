// Stand-in for the realtime database's node (outside code that can't be had here).
package com.google.firebase.database.snapshot;

public class Node {
    public static final Node EMPTY = new Node(null, null);

    public final Object value;
    public final Node priority;

    public Node(Object value, Node priority) {
        this.value = value;
        this.priority = priority;
    }
}

// Stand-in for the realtime database's child key (outside code that can't be had here).
package com.google.firebase.database.snapshot;

public class ChildKey {
    public final String name;

    public ChildKey(String name) {
        this.name = name;
    }
}

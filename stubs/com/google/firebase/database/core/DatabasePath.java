// Stand-in for the realtime database's path (outside code that can't be had here).
package com.google.firebase.database.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.firebase.database.snapshot.ChildKey;

public class DatabasePath {
    public static final DatabasePath EMPTY = new DatabasePath("");

    public final List<String> keys;

    public DatabasePath(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        this.keys = Collections.unmodifiableList(keys);
    }

    private DatabasePath(List<String> keys) {
        this.keys = Collections.unmodifiableList(keys);
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public DatabasePath child(DatabasePath child) {
        List<String> all = new ArrayList<>(keys);
        all.addAll(child.keys);
        return new DatabasePath(all);
    }

    public ChildKey getBack() {
        return keys.isEmpty() ? null : new ChildKey(keys.get(keys.size() - 1));
    }

    @Override
    public String toString() {
        return isEmpty() ? "/" : "/" + String.join("/", keys);
    }
}

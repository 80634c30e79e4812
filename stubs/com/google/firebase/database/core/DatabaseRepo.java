// Stand-in for the realtime database's repo (outside code that can't be had here).
package com.google.firebase.database.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.database.core.utilities.TaskCompletionListener;
import com.google.firebase.database.snapshot.Node;

/** Keeps the database's data in memory as a tree of maps, by path. */
public class DatabaseRepo {
    public final String repoInfo;
    private Object root;

    DatabaseRepo(String repoInfo) {
        this.repoInfo = repoInfo;
    }

    /** Runs the operation at once (no run loop here). */
    public void scheduleNow(Runnable runnable) {
        runnable.run();
    }

    public void setValue(DatabasePath path, Node node, TaskCompletionListener<?> listener) {
        synchronized (this) {
            root = put(root, path.keys, 0, node.value);
        }
        // Success is reported at once on the calling thread, with the value held only in memory;
        // Firebase reports it after the server acknowledges the write.
        listener.onComplete(null);
    }

    /** The value at path: a leaf, a Map of children, or null. */
    public synchronized Object getValue(DatabasePath path) {
        Object at = root;
        for (String key : path.keys) {
            at = at instanceof Map ? ((Map<?, ?>) at).get(key) : null;
        }
        return at;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object at, List<String> keys, int i, Object value) {
        if (i == keys.size()) {
            return value;
        }
        Map<String, Object> map = at instanceof Map ? (Map<String, Object>) at : new HashMap<>();
        Object child = put(map.get(keys.get(i)), keys, i + 1, value);
        if (child == null) {
            map.remove(keys.get(i));
        } else {
            map.put(keys.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }
}

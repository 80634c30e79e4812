// Stand-in for the realtime database's queued write (outside code that can't be had here).
package com.google.firebase.database;

import com.google.firebase.database.core.utilities.TaskCompletionListener;
import com.google.firebase.database.snapshot.Node;

public class SetValueRunnable implements Runnable {
    private final DatabaseRepoTask reference;
    private final Node node;
    private final TaskCompletionListener<?> listener;

    public SetValueRunnable(DatabaseRepoTask reference, Node node, TaskCompletionListener<?> listener) {
        this.reference = reference;
        this.node = node;
        this.listener = listener;
    }

    @Override
    public void run() {
        reference.repo.setValue(reference.path, node, listener);
    }
}

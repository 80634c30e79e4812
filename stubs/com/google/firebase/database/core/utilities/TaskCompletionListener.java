// Stand-in for the realtime database's write completion listener (outside code that can't be had here).
package com.google.firebase.database.core.utilities;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseException;

/** The write's task and the forwarder that completes it. */
public class TaskCompletionListener<T> {
    public final Task<T> task;
    private final TaskCompletionForwarder forwarder;

    public TaskCompletionListener(Task<T> task, TaskCompletionForwarder forwarder) {
        this.task = task;
        this.forwarder = forwarder;
    }

    public void onComplete(DatabaseException error) {
        forwarder.onComplete(error);
    }
}

// Stand-in for the realtime database's completion-to-task forwarder (outside code that can't be had here).
package com.google.firebase.database.core.utilities;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DatabaseException;

public class TaskCompletionForwarder {
    private final TaskCompletionSource<Object> source;

    @SuppressWarnings("unchecked")
    public TaskCompletionForwarder(TaskCompletionSource<?> source) {
        this.source = (TaskCompletionSource<Object>) source;
    }

    public void onComplete(DatabaseException error) {
        if (error == null) {
            source.setResult(null);
        } else {
            source.setException(error);
        }
    }
}

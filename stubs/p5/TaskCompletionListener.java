// Stand-in for the realtime database's write completion listener (outside code that can't be had here).
package p5;

import com.google.android.gms.tasks.Task;
import h5.DatabaseException;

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

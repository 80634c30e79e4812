// Stand-in for the push library's write-failure handler (outside code that can't be had here).
package w;

import android.content.Context;
import android.util.Log;

import f4.Task;

public class FailureHandler implements Task.OnFailureListener {
    private final Context service;

    public FailureHandler(Context service) {
        this.service = service;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w(service.getClass().getSimpleName(), "User record not written", e);
    }
}

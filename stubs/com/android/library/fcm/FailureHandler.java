// Stand-in for the push library's write-failure handler (outside code that can't be had here).
package com.android.library.fcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public class FailureHandler implements OnFailureListener {
    private final Context service;

    public FailureHandler(Context service) {
        this.service = service;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w(service.getClass().getSimpleName(), "User record not written", e);
    }
}

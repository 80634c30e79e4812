// Stand-in for the push library's write-success handler (outside code that can't be had here).
package com.android.library.fcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

public class SuccessHandler implements OnSuccessListener<Object> {
    private final Context service;

    public SuccessHandler(Context service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Object result) {
        Log.d(service.getClass().getSimpleName(), "User record written");
    }
}

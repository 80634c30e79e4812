// Stand-in for the push library's user record (outside code that can't be had here).
package com.android.library.fcm;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class FCMUser {
    public String androidID;
    public String token;

    public FCMUser(Context context, String token) {
        this.androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.token = token;
    }

    public boolean isActiveUser() {
        return !TextUtils.isEmpty(token);
    }
}

/*
 * Template for activities: onCreate sets the subclass's layout, calls its no-argument findViewById
 * to bind views, then onCreateInit, always in that order.
 */
package com.nordanix.fingerprint.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the layout, lets the subclass bind its views, then runs its setup.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutResId();

    public abstract void findViewById();

    public void onCreateInit(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the subclass binds views, or its findViewById(int)
        // calls return null.
        setContentView(getLayoutResId());
        findViewById();
        onCreateInit(savedInstanceState);
    }

    /**
     * Sets one listener on each id; every id must exist in the current layout, since findViewById
     * returns null for a missing one and the call then throws NullPointerException.
     */
    public void bindClicks(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }
}

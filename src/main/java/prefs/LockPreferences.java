/*
 * Wrapper around one private SharedPreferences store; the static instance is null until it is
 * created, which AsyncLoader checks before reading lock flags.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock's own settings: secret, lock type, per-app lock flags (keyed by package name), security
 * question and the lock switches. LockController's constructor creates the instance.
 */
public class LockPreferences {

    public static LockPreferences instance;

    public final SharedPreferences preferences;

    public LockPreferences(Context context) {
        preferences = context.getSharedPreferences("app_lock_preferences", Context.MODE_PRIVATE);
    }
}

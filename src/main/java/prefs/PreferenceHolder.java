/*
 * Wrapper around a private SharedPreferences store kept apart from the lock's; the static instance
 * is null until App.onCreate assigns it.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (policy consent, guide shown, rate dialog). The Application creates the
 * instance.
 */
public class PreferenceHolder {

    public static PreferenceHolder instance;

    public final SharedPreferences preferences;

    public PreferenceHolder(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }
}

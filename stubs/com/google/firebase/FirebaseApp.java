// Stand-in for the Firebase app (outside code that can't be had here).
package com.google.firebase;

import android.content.Context;

import com.google.firebase.database.DatabaseComponent;

import java.util.HashMap;
import java.util.Map;

/** The app's Firebase settings, read from its resources, and its components. */
public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;
    public final Options options;
    public final ComponentRuntime componentRuntime = new ComponentRuntime();

    private FirebaseApp(Context context) {
        this.context = context;
        options = new Options(string(context, "firebase_database_url"), string(context, "project_id"));
        componentRuntime.components.put(DatabaseComponent.class, new DatabaseComponent(this));
    }

    /** One app per application (process); the push service base sets it up. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        // Unlike Firebase, which returns the default app it already made and returns null when no
        // settings resources are found, this builds an app even without them and replaces it for
        // another application context.
        if (instance == null || instance.context != app) {
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    /** Nothing deletes the app here, so it is always usable. */
    public void checkNotDeleted() {
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static class Options {
        public final String databaseUrl;
        public final String projectId;

        Options(String databaseUrl, String projectId) {
            this.databaseUrl = databaseUrl;
            this.projectId = projectId;
        }
    }

    public static class ComponentRuntime {
        final Map<Class<?>, Object> components = new HashMap<>();

        public <T> T get(Class<T> type) {
            return type.cast(components.get(type));
        }
    }
}

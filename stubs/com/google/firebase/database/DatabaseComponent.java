// Stand-in for the realtime database's component (outside code that can't be had here).
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

/** One database instance per database root of the app. */
public class DatabaseComponent {
    private final FirebaseApp app;
    private final Map<String, FirebaseDatabaseInstance> instances = new HashMap<>();

    public DatabaseComponent(FirebaseApp app) {
        this.app = app;
    }

    public synchronized FirebaseDatabaseInstance get(String repoInfo) {
        FirebaseDatabaseInstance database = instances.get(repoInfo);
        if (database == null) {
            database = new FirebaseDatabaseInstance(app, repoInfo);
            instances.put(repoInfo, database);
        }
        return database;
    }
}

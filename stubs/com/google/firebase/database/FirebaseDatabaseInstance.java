// Stand-in for the realtime database instance (outside code that can't be had here).
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import com.google.firebase.database.core.DatabaseRepo;

public class FirebaseDatabaseInstance {
    public final FirebaseApp config;
    public final String repoInfo;
    public DatabaseRepo repo;

    FirebaseDatabaseInstance(FirebaseApp config, String repoInfo) {
        this.config = config;
        this.repoInfo = repoInfo;
    }
}

// Stand-in for the realtime database's repo factory (outside code that can't be had here).
package com.google.firebase.database.core;

import com.google.firebase.FirebaseApp;

import com.google.firebase.database.FirebaseDatabaseInstance;

public class RepoFactory {
    public static DatabaseRepo createRepo(FirebaseApp config, String repoInfo, FirebaseDatabaseInstance database) {
        return new DatabaseRepo(repoInfo);
    }
}

// Stand-in for the realtime database's reference to a location (outside code that can't be had here).
package com.google.firebase.database;

import com.google.firebase.database.core.DatabasePath;
import com.google.firebase.database.core.DatabaseRepo;

public class DatabaseRepoTask {
    public final DatabaseRepo repo;
    public final DatabasePath path;

    public DatabaseRepoTask(DatabaseRepo repo, DatabasePath path) {
        this.repo = repo;
        this.path = path;
    }
}

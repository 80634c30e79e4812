// Stand-in for the realtime database instance (outside code that can't be had here).
package h5;

import com.google.firebase.FirebaseApp;

import m5.DatabaseRepo;

public class FirebaseDatabaseInstance {
    public final FirebaseApp config;
    public final String repoInfo;
    public DatabaseRepo repo;

    FirebaseDatabaseInstance(FirebaseApp config, String repoInfo) {
        this.config = config;
        this.repoInfo = repoInfo;
    }
}

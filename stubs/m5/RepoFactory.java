// Stand-in for the realtime database's repo factory (outside code that can't be had here).
package m5;

import com.google.firebase.FirebaseApp;

import h5.FirebaseDatabaseInstance;

public class RepoFactory {
    public static DatabaseRepo createRepo(FirebaseApp config, String repoInfo, FirebaseDatabaseInstance database) {
        return new DatabaseRepo(repoInfo);
    }
}

// Stand-in for the realtime database's parsed url (outside code that can't be had here).
package com.google.firebase.database.core.utilities;

import com.google.firebase.database.core.DatabasePath;

public class ParsedUrl {
    /** The database root, scheme://host[:port]. */
    public final String repoInfo;
    public final DatabasePath path;

    ParsedUrl(String repoInfo, DatabasePath path) {
        this.repoInfo = repoInfo;
        this.path = path;
    }
}

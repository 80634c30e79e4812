// Stand-in for the realtime database's url parser (outside code that can't be had here).
package com.google.firebase.database.core.utilities;

import java.net.URI;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.core.DatabasePath;

public class UrlParser {
    public static ParsedUrl parseUrl(String url) {
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Invalid Firebase Database url specified: " + url);
        }
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new DatabaseException("Invalid Firebase Database url specified: " + url);
        }
        // Unlike the Firebase SDK, this drops the query, including its ns namespace parameter.
        String root = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
        return new ParsedUrl(root, new DatabasePath(uri.getPath() == null ? "" : uri.getPath()));
    }
}

// Stand-in for the realtime database's path and value checks (outside code that can't be had here).
package com.google.firebase.database.core.utilities;

import java.util.Map;
import java.util.regex.Pattern;

import com.google.firebase.database.DatabaseException;

public class PathValidator {
    /** Characters no path may hold. */
    public static final Pattern PATH_PATTERN = Pattern.compile("[\\[\\]\\.#$]");

    public static void validatePathString(String path) {
        if (PATH_PATTERN.matcher(path).find()) {
            throw new DatabaseException("Invalid Firebase Database path: " + path
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
    }

    /** At the root, the reserved ".info" branch may be named. */
    public static void validateRootPathString(String path) {
        // Unlike Firebase, "/.info" is not stripped, so such a path fails on its dot.
        validatePathString(path.startsWith(".info") ? path.substring(5) : path);
    }

    /** Values are strings, numbers, booleans or maps of them under valid keys. */
    public static void validateValue(Object value) {
        // Lists and the keys ".value" and ".priority" fail here, unlike in Firebase.
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(entry.getKey());
                if (key.isEmpty() || key.contains("/") || PATH_PATTERN.matcher(key).find()) {
                    throw new DatabaseException("Invalid key: " + key);
                }
                validateValue(entry.getValue());
            }
        } else if (value != null && !(value instanceof String) && !(value instanceof Number)
                && !(value instanceof Boolean)) {
            throw new DatabaseException("Invalid value of type " + value.getClass().getName());
        }
    }
}

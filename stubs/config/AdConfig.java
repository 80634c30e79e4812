// Stand-in for the ad library's remote config (outside code that can't be had here).
package config;

import java.util.HashMap;
import java.util.Map;

/**
 * No remote config can be fetched here, so a key has a value only once setValue gave it one.
 */
public class AdConfig {

    private static final Map<String, String> values = new HashMap<>();

    public static String getValue(String key) {
        return values.get(key);
    }

    public static void setValue(String key, String value) {
        values.put(key, value);
    }
}

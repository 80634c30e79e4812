// Stand-in for the ad library's ad formats (outside code that can't be had here).
package adtype;

/**
 * The key is the name the remote config uses for the format.
 */
public enum AdType {
    INTERSTITIAL("interstitial"),
    NATIVE("native"),
    APP_WALL("app_wall");

    public final String key;

    AdType(String key) {
        this.key = key;
    }
}

// Stand-in for the ad library's callback for a shown trigger ad (outside code that can't be had
// here).
package triggerad;

/**
 * No ad is ever shown here, so it hears nothing.
 */
public class AppWallAdCallback {
}

// Stand-in for the ad library's display options (outside code that can't be had here).
package adoptions;

/**
 * The colour resource an ad screen is themed with.
 */
public class AdOptions {

    public int themeRes;
}

// Stand-in for the ad library's ad unit (outside code that can't be had here).
package adunit;

/**
 * An ad network name and the unit id on that network.
 */
public class AdUnit {

    public final String network;
    public final String unitId;

    public AdUnit(String network, String unitId) {
        this.network = network;
        this.unitId = unitId;
    }
}

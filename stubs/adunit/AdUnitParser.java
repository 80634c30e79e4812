// Stand-in for the ad library's ad unit parser (outside code that can't be had here).
package adunit;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The config text is a JSON object of network name to unit id, e.g. {"fan":"123_456"}.
 */
public class AdUnitParser {

    /**
     * Missing or unreadable config gives an empty list.
     */
    public static List<AdUnit> parse(String json) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return parseAdUnits(new JSONObject(json));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public static List<AdUnit> parseAdUnits(JSONObject object) {
        List<AdUnit> units = new ArrayList<>();
        Iterator<String> networks = object.keys();
        while (networks.hasNext()) {
            String network = networks.next();
            units.add(new AdUnit(network, object.optString(network)));
        }
        return units;
    }
}

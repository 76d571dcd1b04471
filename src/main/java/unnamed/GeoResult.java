/*
 * Holds a parsed geographic location (latitude, longitude, altitude and an optional query) as a
 * zxing ParsedResult of type GEO.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public final class GeoResult extends ParsedResult {

    public final double latitude;
    public final double longitude;
    public final double altitude;
    public final String query;

    public GeoResult(double latitude, double longitude, double altitude, String query) {
        super(ParsedResultType.GEO);
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.query = query;
    }

    @Override
    public String getDisplayResult() {
        // Builds e.g. "40.5, -73.9, 12.0m (cafe)"; altitude appears only when above zero and the
        // query only when non-null, so 0.0 and null give "40.5, -73.9".
        StringBuilder result = new StringBuilder(20);
        result.append(latitude);
        result.append(", ");
        result.append(longitude);
        if ( altitude > 0.0 ) {
            result.append(", ");
            result.append(altitude);
            result.append('m');
        }
        if ( query != null ) {
            result.append(" (");
            result.append(query);
            result.append(')');
        }
        return result.toString();
    }

}

/*
 * Parses "WIFI:" text into a WifiResult by pulling semicolon-terminated fields by prefix; it
 * returns null when the prefix or a non-empty SSID is missing.
 */
package unnamed;

public final class WifiParser extends ResultParser {

    public WifiParser() {
    }

    @Override
    public WifiResult parse(DecodeResult result) {
        String rawText = ResultParser.getMassagedText(result);
        if (!rawText.startsWith("WIFI:")) {
            return null;
        }
        // Strips the five-character "WIFI:" prefix, so "WIFI:S:home;T:WPA;P:pw;;" yields SSID
        // home, type WPA and password pw.
        rawText = rawText.substring(5);
        String ssid = ResultParser.matchField("S:", rawText, ';', false);
        if (ssid == null || ssid.isEmpty()) {
            return null;
        }
        String pass = ResultParser.matchField("P:", rawText, ';', false);
        String type = ResultParser.matchField("T:", rawText, ';', false);
        // A missing T: field is taken as "nopass".
        if (type == null) {
            type = "nopass";
        }
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or other
        // H: value means not hidden.
        boolean hidden = Boolean.parseBoolean(matchField("H:", rawText, ';', false));
        String identity = ResultParser.matchField("I:", rawText, ';', false);
        String anonymousIdentity = ResultParser.matchField("A:", rawText, ';', false);
        String eapMethod = ResultParser.matchField("E:", rawText, ';', false);
        String phase2Method = ResultParser.matchField("PH2:", rawText, ';', false);
        return new WifiResult(type, ssid, pass, hidden, identity, anonymousIdentity, eapMethod, phase2Method);
    }

}

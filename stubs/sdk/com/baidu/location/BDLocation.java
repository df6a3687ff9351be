// Stand-in for the Baidu location SDK's BDLocation: one position fix.
// The fix is this machine's setting, read from system properties when the fix is made
// (defaults: a city and street that the backend replacement's data knows). With location.fail=true
// the fix fails, as without permission or signal: it has no city or street.
package com.baidu.location;

public class BDLocation {

    private final boolean failed = Boolean.getBoolean("location.fail");
    private final double latitude = Double.parseDouble(System.getProperty("location.latitude", "36.65"));
    private final double longitude = Double.parseDouble(System.getProperty("location.longitude", "117.00"));
    private final String city = failed ? null : System.getProperty("location.city", "济南市");
    private final String street = failed ? null : System.getProperty("location.street", "经十路");

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }
}

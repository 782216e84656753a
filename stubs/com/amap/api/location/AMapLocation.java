/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. A location fix: a copy of the platform's Location (provider, latitude,
 * longitude, accuracy, altitude, time ...) with AMap's error field. A platform fix carries no
 * street address, so the address fields are empty strings. A network fix is AMap's "lbs" one. The
 * provider stays with the fix when it is reset (the app reads it after reset()). */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private final AMapLocException exception = new AMapLocException();

    private final String provider;

    AMapLocation(Location fix) {
        super(fix);
        provider = LocationManager.NETWORK_PROVIDER.equals(fix.getProvider()) ? "lbs" : fix.getProvider();
    }

    @Override
    public String getProvider() {
        return provider;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getAddress() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }
}

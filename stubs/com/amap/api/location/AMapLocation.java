/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. A location fix: a copy of the platform's Location (provider, latitude,
 * longitude, accuracy, altitude, time ...) with AMap's error field. A fix names its city, as AMap's
 * do: the city of cities.json (beside this file: city centres) nearest the fix and within 50 km.
 * Its district is the point's coordinates, as the geocode stand-in gives them, with no street; a
 * fix far from every centre has no address (empty strings). A network fix is AMap's "lbs" one.
 * The provider stays with the fix when it is reset (the app reads it after reset()). */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.core.AMapLocException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;

public class AMapLocation extends Location {

    private final AMapLocException exception = new AMapLocException();

    /** How far from a city's centre a fix still lies in that city, in metres. */
    private static final float CITY_RADIUS = 50000;

    private static Map<String, double[]> centres;

    private final String provider;
    private String city = "";
    private String district = "";

    public AMapLocation(Location fix) {
        super(fix);
        provider = LocationManager.NETWORK_PROVIDER.equals(fix.getProvider()) ? "lbs" : fix.getProvider();
        float nearest = CITY_RADIUS;
        float[] metres = new float[1];
        for (Map.Entry<String, double[]> centre : centres().entrySet()) {
            distanceBetween(getLatitude(), getLongitude(), centre.getValue()[0], centre.getValue()[1], metres);
            if (metres[0] <= nearest) {
                nearest = metres[0];
                city = centre.getKey();
            }
        }
        if (!city.isEmpty()) {
            district = String.format(Locale.US, "%.4f,%.4f", getLatitude(), getLongitude());
        }
    }

    /** The city centres of cities.json (name to latitude and longitude). */
    private static synchronized Map<String, double[]> centres() {
        if (centres == null) {
            try (Reader in = Files.newBufferedReader(Paths.get("stubs/com/amap/api/location/cities.json"),
                    StandardCharsets.UTF_8)) {
                centres = new Gson().fromJson(in, new TypeToken<Map<String, double[]>>() { }.getType());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return centres;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getAddress() {
        return city + district;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return "";
    }
}

/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. A forward-geocoding request (a place name). The app reads it in
 * onGeocodeSearched but never asks for forward geocoding, so the stand-in never makes one. */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    private final String locationName;

    GeocodeQuery(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }
}

/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. One place found by forward geocoding (see GeocodeQuery: never made here). */
package com.amap.api.services.geocoder;

public class GeocodeAddress {

    private final String city;

    GeocodeAddress(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}

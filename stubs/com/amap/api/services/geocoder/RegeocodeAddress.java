/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. The address found for a point. The stand-in has no place names, so the address
 * is the point's own coordinates, "latitude,longitude" to 4 decimals (about 10 m, the radius the
 * app asks for): that is the formatted address and the district; there is no township name. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String district;
    private final String township;

    RegeocodeAddress(String formatAddress, String district, String township) {
        this.formatAddress = formatAddress;
        this.district = district;
        this.township = township;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }
}

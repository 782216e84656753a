/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. A reverse-geocoding request: the point, the search radius in metres and the
 * point's coordinate type (GeocodeSearch.AMAP). */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;
    private final float radius;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    /** The point exactly as given. */
    public LatLonPoint getPoint() {
        return point;
    }

    @Override
    public String toString() {
        return "RegeocodeQuery{" + point + ", radius=" + radius + ", type=" + latLonType + "}";
    }
}

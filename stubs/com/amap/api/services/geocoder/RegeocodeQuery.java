/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. A reverse-geocoding request for a point. The search radius in metres and
 * the point's coordinate type (GeocodeSearch.AMAP) change nothing in the stand-in's answer (see
 * RegeocodeAddress), so they are not kept. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    /** The point exactly as given. */
    public LatLonPoint getPoint() {
        return point;
    }
}

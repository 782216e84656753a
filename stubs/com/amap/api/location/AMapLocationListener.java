/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. Receives fixes from LocationManagerProxy as AMapLocations; the platform
 * listener's status and provider callbacks are passed on as they come. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}

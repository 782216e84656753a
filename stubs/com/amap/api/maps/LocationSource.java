/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. What feeds the map's own location display: the map calls activate when its
 * location layer is switched on (setMyLocationEnabled(true) with a source set) and deactivate
 * when it is switched off or the map is destroyed; the source passes each fix to the listener
 * (the stand-in map shows no location, so the fixes go no further). */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}

/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. An icon for a marker or the location dot, made from a Bitmap or a
 * drawable resource. The stand-in map draws no icons, so the image is not kept. */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}

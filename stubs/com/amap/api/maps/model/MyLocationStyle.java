/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. How the map would draw the user's location: an icon on the point and a
 * circle of the fix's accuracy radius with a fill colour, border colour and border width. The
 * stand-in map draws no location, so none of it is kept. */
package com.amap.api.maps.model;

public final class MyLocationStyle {

    public MyLocationStyle() {
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}

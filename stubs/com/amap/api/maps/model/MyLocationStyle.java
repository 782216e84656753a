/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. How the map draws the user's location: an icon on the point and a circle of
 * the fix's accuracy radius with a fill colour, border colour and border width. */
package com.amap.api.maps.model;

import android.graphics.Color;

public final class MyLocationStyle {

    private BitmapDescriptor myLocationIcon;
    private int radiusFillColor = Color.argb(100, 0, 0, 180);
    private int strokeColor = Color.argb(255, 0, 0, 220);
    private float strokeWidth = 1.0f;

    public MyLocationStyle() {
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    // Read by the stand-in map view to draw the location.

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}

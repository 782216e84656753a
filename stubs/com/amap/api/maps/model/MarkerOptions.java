/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. What a marker is made from: position and title. The stand-in map
 * draws no markers and is not dragged, so icon, anchor, draggable, perspective and period (icon
 * animation speed) change nothing in it. */
package com.amap.api.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        return this;
    }

    public MarkerOptions period(int period) {
        return this;
    }

    // Read when the map turns these options into a Marker.

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}

/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. A marker on a map. Its info window is shown and hidden by the map it
 * belongs to (one at a time, as on the real map). */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {

    private final AMap map;
    private final String id;
    private final LatLng position;
    private volatile String title;
    private volatile Object object;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options, String id) {
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The title, shown by the default info window. */
    public String getTitle() {
        return title;
    }

    /** The stand-in map draws no icons, so the icon is not kept. */
    public void setIcon(BitmapDescriptor icon) {
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        map.removeMarker(this);
    }
}

/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. The map object of a MapView: it keeps what the app puts on it (markers,
 * lines, the camera, the location layer and its style, the listeners) and its MapView draws that.
 * Markers and lines may be added from any thread, as the app does. Camera and zoom work in web
 * Mercator, zoom 3 to 20; before the app moves the camera it looks at Beijing at zoom 10. */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AMap {

    /** Location layer: centre the camera on the first fix. */
    public static final int LOCATION_TYPE_LOCATE = 1;
    /** Location layer: keep the camera on every fix. */
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    private final AtomicInteger markerCount = new AtomicInteger();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private volatile Marker infoWindowMarker;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean loaded;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private boolean sourceActive;
    private boolean centredOnLocation;
    private volatile Location myLocation;

    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    if (myLocationType == LOCATION_TYPE_MAP_FOLLOW || !centredOnLocation) {
                        centredOnLocation = true;
                        camera = new CameraPosition(
                                new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom);
                    }
                    redraw();
                }
            };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options, "Marker" + markerCount.incrementAndGet());
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    /** Removes every marker and line (the location layer stays). */
    public void clear() {
        markers.clear();
        polylines.clear();
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            view.hideInfoWindow();
        }
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = camera.target;
        float zoom = camera.zoom;
        if (update.bounds != null) {
            target = MapView.centreOf(update.bounds);
            float fit = view.zoomToFit(update.bounds, update.padding);
            if (!Float.isNaN(fit)) {
                zoom = fit;
            }
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        redraw();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Draws the map view into a Bitmap and hands it to the listener on the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        view.runOnMainLater(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = view.snapshot();
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        redraw();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setLocationSource(LocationSource source) {
        if (sourceActive && source != locationSource) {
            sourceActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateLocationSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
        redraw();
    }

    private void updateLocationSource() {
        if (myLocationEnabled && locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(locationListener);
        } else if (!myLocationEnabled && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Called once the map view has been laid out; at once (posted) if that has happened. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) {
            postMapLoaded(listener);
        }
    }

    // ---- stand-in wiring, used by Marker, Polyline and MapView ----

    /** Shows the marker's info window (the adapter's view, else its title), hiding any other. */
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    window = view.frameInfoContents(contents);
                }
            }
        }
        if (window == null && marker.getTitle() != null) {
            window = view.defaultInfoWindow(marker.getTitle());
        }
        if (window == null) {
            return;
        }
        infoWindowMarker = marker;
        view.showInfoWindow(marker, window);
    }

    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            view.hideInfoWindow();
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return infoWindowMarker == marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        hideInfoWindow(marker);
        redraw();
    }

    public void redraw() {
        view.redraw();
    }

    List<Marker> markers() {
        return markers;
    }

    List<Polyline> polylines() {
        return polylines;
    }

    MyLocationStyle myLocationStyle() {
        return myLocationStyle;
    }

    /** The last fix from the location source while the location layer is on, else null. */
    Location shownLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    void mapLoaded() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                postMapLoaded(mapLoadedListener);
            }
        }
    }

    private void postMapLoaded(final OnMapLoadedListener listener) {
        view.runOnMainLater(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    /** A tap on the map view: a marker under it gets the marker click (and, unless the listener
     * returns true, its info window); otherwise the map click gets the tapped point. */
    void tap(float x, float y) {
        Marker hit = view.markerAt(x, y);
        if (hit != null) {
            boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(hit);
            if (!handled) {
                showInfoWindow(hit);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(view.fromScreen(x, y));
        }
    }

    void infoWindowClicked(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    void destroy() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
        clear();
    }

    // ---- listener types ----

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        /** status 1: the map had finished drawing. */
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    /** Parameter type of an app helper; the stand-in never calls it. */
    public interface CancelableCallback {
    }
}

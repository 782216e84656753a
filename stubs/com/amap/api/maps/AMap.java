/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. The map object of a MapView: it keeps what the app puts on it (markers,
 * lines, the camera, the listeners), switches the location source on and off with the location
 * layer, and shows one marker's info window in its MapView. Nothing is drawn: the camera is only
 * kept, zoom 3 to 20; before the app moves it, it looks at Beijing at zoom 10. Markers and lines
 * may be added from any thread, as the app does. */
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

    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean loaded;

    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private boolean sourceActive;

    /** Given to the location source; the map shows no location, so the fixes go nowhere. */
    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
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
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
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
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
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

    /** The map shows no location, so the style changes nothing. */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /** The camera does not follow the location (the map shows none), so the type changes nothing. */
    public void setMyLocationType(int type) {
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

    /** The plain map view takes no taps, so the listener is never called. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    /** The plain map view takes no taps, so the listener is never called. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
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

    // ---- stand-in wiring, used by Marker and MapView ----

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

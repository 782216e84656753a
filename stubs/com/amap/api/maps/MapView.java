/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. The map view: a plain FrameLayout that draws its AMap's lines, markers
 * and location layer over a plain background (no tiles), shows one info window above its marker,
 * and turns a tap into a marker click or a map click. The camera is kept across
 * onSaveInstanceState/onCreate. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private static final String KEY_LAT = "com.amap.api.maps.MapView.latitude";
    private static final String KEY_LNG = "com.amap.api.maps.MapView.longitude";
    private static final String KEY_ZOOM = "com.amap.api.maps.MapView.zoom";
    /** Width in pixels of the whole world at zoom 0, before the screen density. */
    private static final double TILE = 256;
    private static final double MAX_LAT = 85.05112878;

    private final AMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private float downX;
    private float downY;
    private View infoWindow;
    private Marker infoWindowMarker;
    private boolean laidOut;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE4));
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /** Puts back the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    /** Nothing runs in the background in the stand-in, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing runs in the background in the stand-in, so there is nothing to pause. */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    /** Switches the location layer's source off and removes every marker and line. */
    public void onDestroy() {
        map.destroy();
    }

    // ---- projection (web Mercator) ----

    private static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize(float zoom) {
        return TILE * density * Math.pow(2, zoom);
    }

    static LatLng centreOf(LatLngBounds bounds) {
        double y = (worldY(bounds.southwest.latitude) + worldY(bounds.northeast.latitude)) / 2;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
    }

    /** The zoom at which the box fits the view less the padding; NaN if the view has no room. */
    float zoomToFit(LatLngBounds bounds, int padding) {
        double w = getWidth() - 2.0 * padding;
        double h = getHeight() - 2.0 * padding;
        if (w <= 0 || h <= 0) {
            return Float.NaN;
        }
        double dx = worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude);
        double dy = worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude);
        double scale = Double.POSITIVE_INFINITY;
        if (dx > 0) {
            scale = Math.min(scale, w / dx);
        }
        if (dy > 0) {
            scale = Math.min(scale, h / dy);
        }
        if (Double.isInfinite(scale)) {
            return AMap.MAX_ZOOM;
        }
        return (float) (Math.log(scale / (TILE * density)) / Math.log(2));
    }

    private PointF toScreen(LatLng point, CameraPosition camera) {
        double size = worldSize(camera.zoom);
        float x = (float) (getWidth() / 2.0 + (worldX(point.longitude) - worldX(camera.target.longitude)) * size);
        float y = (float) (getHeight() / 2.0 + (worldY(point.latitude) - worldY(camera.target.latitude)) * size);
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double wx = worldX(camera.target.longitude) + (x - getWidth() / 2.0) / size;
        double wy = worldY(camera.target.latitude) + (y - getHeight() / 2.0) / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(latitude, wx * 360.0 - 180.0);
    }

    // ---- drawing ----

    /** Where the marker's icon (or, without an icon, its plain dot) is drawn. */
    private RectF markerRect(Marker marker, CameraPosition camera) {
        PointF p = toScreen(marker.getPosition(), camera);
        Bitmap icon = iconOf(marker.getIcon());
        if (icon == null) {
            float r = 8 * density;
            return new RectF(p.x - r, p.y - r, p.x + r, p.y + r);
        }
        float left = p.x - marker.getAnchorU() * icon.getWidth();
        float top = p.y - marker.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    private Bitmap iconOf(BitmapDescriptor descriptor) {
        return descriptor == null ? null : descriptor.getBitmap(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();

        List<Polyline> lines = new ArrayList<Polyline>(map.polylines());
        Collections.sort(lines, new Comparator<Polyline>() {
            @Override
            public int compare(Polyline a, Polyline b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : lines) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF p = toScreen(points.get(i), camera);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }

        Location location = map.shownLocation();
        if (location != null) {
            drawLocation(canvas, location, camera);
        }

        for (Marker marker : map.markers()) {
            RectF r = markerRect(marker, camera);
            Bitmap icon = iconOf(marker.getIcon());
            if (icon != null) {
                canvas.drawBitmap(icon, r.left, r.top, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
            }
        }
    }

    /** The accuracy circle in the style's colours, and the style's icon (else a blue dot). */
    private void drawLocation(Canvas canvas, Location location, CameraPosition camera) {
        MyLocationStyle style = map.myLocationStyle();
        PointF p = toScreen(new LatLng(location.getLatitude(), location.getLongitude()), camera);
        double metresPerPixel = 2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(location.getLatitude()))
                / worldSize(camera.zoom);
        float radius = (float) (location.getAccuracy() / metresPerPixel);
        if (radius > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getRadiusFillColor());
            canvas.drawCircle(p.x, p.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getStrokeWidth());
            paint.setColor(style.getStrokeColor());
            canvas.drawCircle(p.x, p.y, radius, paint);
        }
        Bitmap icon = iconOf(style.getMyLocationIcon());
        if (icon != null) {
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View window = infoWindow;
        if (window != null) {
            RectF r = markerRect(infoWindowMarker, map.getCameraPosition());
            int w = window.getMeasuredWidth();
            int h = window.getMeasuredHeight();
            int l = Math.round(r.centerX() - w / 2f);
            int b = Math.round(r.top);
            window.layout(l, b - h, l + w, b);
        }
        if (!laidOut) {
            laidOut = true;
            map.mapLoaded();
        }
    }

    /** Draws the view as it is now into a Bitmap of its size. */
    Bitmap snapshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws again, and places the info window again, on the main thread. */
    void redraw() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                invalidate();
                if (infoWindow != null) {
                    requestLayout();
                }
            }
        });
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    void runOnMainLater(Runnable action) {
        mainHandler.post(action);
    }

    // ---- info window ----

    View defaultInfoWindow(String title) {
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextColor(Color.BLACK);
        int pad = Math.round(8 * density);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(Color.WHITE);
        return text;
    }

    View frameInfoContents(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        int pad = Math.round(8 * density);
        frame.setPadding(pad, pad, pad, pad);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    void showInfoWindow(final Marker marker, final View window) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (infoWindow != null) {
                    removeView(infoWindow);
                }
                infoWindow = window;
                infoWindowMarker = marker;
                window.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.infoWindowClicked(marker);
                    }
                });
                addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        });
    }

    void hideInfoWindow() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (infoWindow != null) {
                    removeView(infoWindow);
                    infoWindow = null;
                    infoWindowMarker = null;
                }
            }
        });
    }

    // ---- taps ----

    /** The topmost marker drawn under the point, with a touch-slop margin. */
    Marker markerAt(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        List<Marker> markers = new ArrayList<Marker>(map.markers());
        for (int i = markers.size() - 1; i >= 0; i--) {
            RectF r = markerRect(markers.get(i), camera);
            r.inset(-touchSlop, -touchSlop);
            if (r.contains(x, y)) {
                return markers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    performClick();
                    map.tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}

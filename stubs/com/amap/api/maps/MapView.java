/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. The map view: a plain FrameLayout with a plain background that draws no
 * map (no tiles, lines, markers or location) and takes no taps. Its AMap keeps what the app adds;
 * the view holds the one info window shown, reports the first layout as the map having loaded,
 * and captures itself for getMapScreenShot. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private final AMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final float density;
    private View infoWindow;
    private boolean laidOut;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE4));
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /** The stand-in keeps no state across a re-creation, so there is nothing to put back. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing runs in the background in the stand-in, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing runs in the background in the stand-in, so there is nothing to pause. */
    public void onPause() {
    }

    /** See onCreate: nothing is saved. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Switches the location layer's source off and removes every marker and line. */
    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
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

    /** Adds the window as a child (at the view's top left; there is no marker drawn to put it over). */
    void showInfoWindow(final Marker marker, final View window) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (infoWindow != null) {
                    removeView(infoWindow);
                }
                infoWindow = window;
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
                }
            }
        });
    }
}

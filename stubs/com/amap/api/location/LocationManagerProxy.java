/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. Location requests handed on to Android's LocationManager: AMap's "lbs"
 * provider is served by the platform's GPS provider, or by its network provider while
 * setGpsEnable(false) holds, and each platform fix reaches the listener on the main thread as an
 * AMapLocation. A minimum time below 0 asks for one fix only. Each getInstance call gives its own
 * proxy, and destroy() ends only that proxy's requests. */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager manager;
    private final Map<AMapLocationListener, Request> requests = new LinkedHashMap<AMapLocationListener, Request>();
    private String provider = LocationManager.GPS_PROVIDER;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** Fixes at least minTime ms and minDistance m apart (one fix only if minTime < 0). The
     * listener's earlier request, if any, is replaced. */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        request(minTime, minDistance, listener);
    }

    /** The same as requestLocationData. */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        request(minTime, minDistance, listener);
    }

    private synchronized void request(long minTime, float minDistance, AMapLocationListener listener) {
        Request old = requests.remove(listener);
        if (old != null) {
            manager.removeUpdates(old);
        }
        Request request = new Request(listener, minTime, minDistance);
        requests.put(listener, request);
        register(request);
    }

    private void register(Request request) {
        manager.requestLocationUpdates(provider, request.minTime, request.minDistance, request, Looper.getMainLooper());
    }

    public synchronized void removeUpdates(AMapLocationListener listener) {
        Request request = requests.remove(listener);
        if (request != null) {
            manager.removeUpdates(request);
        }
    }

    /** Whether AMap may add GPS to its network positioning; without it the requests go to the network provider. */
    public synchronized void setGpsEnable(boolean enable) {
        provider = enable ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        for (Request request : requests.values()) {
            manager.removeUpdates(request);
            register(request);
        }
    }

    /** The platform's last GPS fix, or null if there is none. */
    public AMapLocation getLastKnownLocation(String provider) {
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return fix == null ? null : new AMapLocation(fix);
    }

    /** The platform's GPS status. */
    @SuppressWarnings("deprecation")
    public GpsStatus getGpsStatus(GpsStatus status) {
        return manager.getGpsStatus(status);
    }

    /** Ends every request of this proxy. */
    public synchronized void destroy() {
        for (Request request : new ArrayList<Request>(requests.values())) {
            manager.removeUpdates(request);
        }
        requests.clear();
    }

    /** The same as destroy() (the SDK's old spelling, which the app also calls). */
    public void destory() {
        destroy();
    }

    /** One listener's request, registered with the platform. */
    private final class Request implements LocationListener {
        final AMapLocationListener listener;
        final long minTime;
        final float minDistance;
        final boolean once;

        Request(AMapLocationListener listener, long minTime, float minDistance) {
            this.listener = listener;
            this.once = minTime < 0;
            this.minTime = once ? 0 : minTime;
            this.minDistance = once ? 0 : minDistance;
        }

        @Override
        public void onLocationChanged(Location fix) {
            if (once) {
                synchronized (LocationManagerProxy.this) {
                    if (requests.get(listener) == this) {
                        removeUpdates(listener);
                    }
                }
            }
            listener.onLocationChanged(new AMapLocation(fix));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    }
}

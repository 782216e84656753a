package com.elvomex.cyclingclub;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part for the app's background services. Under Robolectric startService and
 * bindService only record the intent; this host creates each service the app started from the
 * recorded intent and delivers the start, on a phone with Bluetooth LE, an accelerometer, GPS and
 * network positioning (tests feed fixes through the LocationManager shadow and steps through the
 * SensorManager shadow). The app binds a service in the same onCreate that starts it, so each
 * declared service is built (not yet created) up front and its binder registered for binds.
 */
public final class ServiceHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<String> created = new HashSet<>();
    private int startId;
    private long fixTime = System.currentTimeMillis();

    @SuppressWarnings("unchecked")
    public ServiceHost() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services) {
            ServiceController<? extends Service> service =
                    Robolectric.buildService((Class<? extends Service>) Class.forName(info.name));
            services.put(info.name, service);
            IBinder binder = service.get().onBind(service.getIntent());
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service.getIntent(),
                        new ComponentName(app, info.name), binder);
            }
        }
    }

    /** Creates each service started (or bound) since the last call and delivers its starts, until no new one comes. */
    public void run() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (created.add(name)) {
                service.create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The service of this class, as built here. */
    public <T extends Service> T service(Class<T> type) {
        return type.cast(services.get(type.getName()).get());
    }

    /**
     * Fires the scheduled alarm whose intent has this action or names this service, as
     * AlarmManager does when its time comes, then runs what it started.
     */
    public void fireAlarm(String actionOrService) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (actionOrService.equals(intent.getAction()) || intent.getComponent() != null
                    && actionOrService.equals(intent.getComponent().getClassName())) {
                alarms.fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                run();
                return;
            }
        }
        throw new AssertionError("no alarm for " + actionOrService);
    }

    /** A GPS fix here at this speed (m/s), 10 s after the last one (the main looper runs those 10 s). */
    public void fix(double lat, double lng, float speed) {
        fix(LocationManager.GPS_PROVIDER, lat, lng, speed);
    }

    /** A fix of this provider (GPS or network) here at this speed (m/s), 10 s after the last one. */
    public void fix(String provider, double lat, double lng, float speed) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setSpeed(speed);
        fix.setTime(fixTime += 10000);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Walking steps on the accelerometer, a third of a second apart. */
    public void steps(int n) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < n; i++) {
            for (float g : new float[] {9.8f, 20f, 20f, 0f, 0f}) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[] {0, 0, g}).build());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(330));
        }
    }

    /** Android keeps GpsStatus listeners for apps that target SDK 30 or lower (the app targets 22). */
    @Implements(LocationManager.class)
    public static class GpsStatusForTarget22 extends ShadowLocationManager {
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }

        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }
}

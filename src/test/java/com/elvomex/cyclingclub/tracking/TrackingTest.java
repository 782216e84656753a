package com.elvomex.cyclingclub.tracking;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;
import com.pelrora.cyclingclub.myhome.FramgerList;
import com.pelrora.cyclingclub.myhome.MyHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static com.elvomex.cyclingclub.AppTestSupport.logIn;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.registerMember;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J14 all-day tracking: steps and fixes in the background become the day's trajectory. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private static final int WALK = 1, DRIVE = 4, STOP = 0;
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private long fixTime = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void stepsAndFixesBecomeRowsTheDashboardCountsLiveAndDrivingStops() throws Exception {
        registerMember("13320140001", "secret1");
        ServiceHost host = new ServiceHost();
        MainActivity1 main = open(logIn("13320140001", "secret1"));
        host.run();
        View header = header(main);

        steps(12); // ten steps in a row make a walk
        assertEquals(WALK, moveType());
        assertEquals("12" + main.getString(R.string.steps), text(header, R.id.walk_text));
        fix(22.5400, 113.9500, 1.2f);
        steps(5);
        fix(22.5402, 113.9502, 1.2f);
        List<TrajectoryBean> rows = rows();
        assertEquals(2, rows.size());
        assertEquals(12, rows.get(0).getStep());
        TrajectoryBean walk = rows.get(1);
        assertEquals(WALK, walk.getMovementType());
        assertEquals(5, walk.getStep());
        assertEquals(3.95, walk.getDistance(), 0); // five strides of a 1.70 m member
        assertEquals(0.296, walk.getCalories(), 0);
        assertEquals("未知地点", walk.getAddress()); // a fix has none; the day page looks it up

        fix(22.5500, 113.9600, 15f); // faster than 10 m/s: driving
        assertEquals(DRIVE, moveType());
        assertEquals(DRIVE, rows().get(2).getMovementType());
        fix(22.5501, 113.9601, 0f); // standing: the drive-to-stop alarm counts 24 times 10 s
        for (int i = 0; i < 24; i++) {
            host.fireAlarm("DRIVE_TO_STOP");
        }
        assertEquals(STOP, moveType());
    }

    private List<TrajectoryBean> rows() {
        return SQLService.getInstance().queryOneDateTrajectory(User.getUser().getMember_no(), today, 0);
    }

    private static int moveType() {
        return CyclingClubApplication.getInstance().sp.getInt("moveType", -1);
    }

    /** Walking steps on the accelerometer, a third of a second apart. */
    private static void steps(int n) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        float[] stride = {9.8f, 20f, 20f, 0f, 0f};
        for (int i = 0; i < n; i++) {
            for (float g : stride) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[] {0, 0, g}).build());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(330));
        }
    }

    /** A GPS fix, 10 s after the last one. */
    private void fix(double lat, double lng, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setSpeed(speed);
        fix.setTime(fixTime += 10000);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The calorie header of today's page on the main screen's first tab. */
    private static View header(MainActivity1 main) throws Exception {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab0") != null);
        MyHomeActivity home = (MyHomeActivity) main.getSupportFragmentManager().findFragmentByTag("tab0");
        final ListView[] list = new ListView[1];
        waitFor(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof FramgerList && f.isResumed()) {
                    list[0] = (ListView) f.getView().findViewById(R.id.myhomeList);
                }
            }
            return list[0] != null;
        });
        return list[0].getAdapter().getView(0, null, list[0]);
    }
}

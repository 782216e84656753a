/*
 * Runs one scripted stretch of tracking through ServiceHost: step counts and location fixes go in.
 * The test then reads today's rows from SQLService, the calorie header on today's dashboard page
 * and the moveType value in the application's preferences. Each fix adds a row with the steps
 * counted since the previous one. A fast fix switches the type to driving, and repeated
 * DRIVE_TO_STOP alarms after a standing fix switch it to stop, so the order of the calls matters.
 */
package com.elvomex.cyclingclub.tracking;

import android.view.View;
import android.widget.ListView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.elvomex.cyclingclub.AppTestSupport.dayPage;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static org.junit.Assert.assertEquals;

/** J14 all-day tracking: steps and fixes in the background become the day's trajectory. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * Movement-type codes as they appear both in the moveType preference and in each row's
     * movement type.
     */
    private static final int WALK = 1, DRIVE = 4, STOP = 0;
    /**
     * Today's date string, the key under which the day's rows and its dashboard page are found.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void stepsAndFixesBecomeRowsTheDashboardCountsLiveAndDrivingStops() throws Exception {
        ServiceHost host = new ServiceHost();
        MainActivity1 main = mainScreen("13320140001");
        host.run();
        ListView list = dayPage(main, today).getView().findViewById(R.id.myhomeList);
        View header = list.getAdapter().getView(0, null, list); // the calorie header

        host.steps(12); // ten steps in a row make a walk
        assertEquals(WALK, moveType());
        assertEquals("12" + main.getString(R.string.steps), text(header, R.id.walk_text));
        host.fix(22.5400, 113.9500, 1.2f);
        host.steps(5);
        host.fix(22.5402, 113.9502, 1.2f);
        // Each fix adds a row with the steps counted since the previous fix: 12 before the first
        // and 5 between the two.
        List<TrajectoryBean> rows = rows();
        assertEquals(2, rows.size());
        assertEquals(12, rows.get(0).getStep());
        TrajectoryBean walk = rows.get(1);
        assertEquals(WALK, walk.getMovementType());
        assertEquals(5, walk.getStep());
        // 3.95 over 5 steps is 0.79 m per step.
        assertEquals(3.95, walk.getDistance(), 0); // five strides of a 1.70 m member
        assertEquals(0.296, walk.getCalories(), 0);
        assertEquals("22.5402,113.9502附近", walk.getAddress()); // a fix in 深圳: its district, no street

        host.fix(22.5500, 113.9600, 15f); // faster than 10 m/s: driving
        assertEquals(DRIVE, moveType());
        assertEquals(DRIVE, rows().get(2).getMovementType());
        host.fix(22.5501, 113.9601, 0f); // standing: the drive-to-stop alarm counts 24 times 10 s
        // 24 alarms at 10 s each stand for 240 s without movement.
        for (int i = 0; i < 24; i++) {
            host.fireAlarm("DRIVE_TO_STOP");
        }
        assertEquals(STOP, moveType());
    }

    private List<TrajectoryBean> rows() {
        return SQLService.getInstance().queryOneDateTrajectory(User.getUser().getMember_no(), today, 0);
    }

    private static int moveType() {
        // -1 means the preference was never written; none of the movement codes uses it.
        return CyclingClubApplication.getInstance().sp.getInt("moveType", -1);
    }
}

/*
 * Records rides and runs from the Sport tab under Robolectric, with GPS fixes and steps fed in
 * through a ServiceHost that runs the tracking service. sportTab builds the main screen for a
 * logged-in member, runs the host, opens the Sport tab and leaves host, screen and main set for
 * the rest of the test. tap idles the main looper after each click. Results are read from the
 * local trajectory rows, the moveType preference, the intent that starts SportLineActivity, and
 * the timeline. The class puts the GpsStatus shadow from ServiceHost on every test.
 */
package com.elvomex.cyclingclub.sport;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.activity.active.GoalActivity;
import com.elvomex.cyclingclub.utils.MathUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.inPopup;
import static com.elvomex.cyclingclub.AppTestSupport.loggedIn;
import static com.elvomex.cyclingclub.AppTestSupport.member;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 recording a ride or a run from the Sport tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.GpsStatusForTarget22.class)
public class WorkoutTest {

    /**
     * Set by sportTab and used by tap, timelineItem and the goal test's pause and resume, so
     * sportTab must run first.
     */
    private ServiceHost host;
    private ActivityController<MainActivity1> screen;
    private MainActivity1 main;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** The Sport tab (through its footer button or the left menu) of a logged-in member, with the tracking service running. */
    private void sportTab(String phone, int button) throws Exception {
        // The host is made before the activity is built and run once it is set up. The wait then
        // holds until the Sport tab's start button exists.
        host = new ServiceHost();
        screen = Robolectric.buildActivity(MainActivity1.class, loggedIn(phone)).setup();
        main = screen.get();
        host.run();
        click(main, button);
        waitFor(() -> main.findViewById(R.id.play_check) != null);
    }

    private static void gps(boolean on) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The start button checks this shadowed GPS provider: with it off, a run is refused.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Idling after the click lets work posted to the main looper finish before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<TrajectoryBean> rows(int type) {
        // Times from "0" to Long.MAX_VALUE cover every row of the type for the logged-in member.
        return SQLService.getInstance().queryTrajectory(User.getUser().getMember_no(), "0",
                String.valueOf(Long.MAX_VALUE), String.valueOf(type));
    }

    private static int moveType() {
        // Gives -1 when the key is unset. The tests read 3 while riding, 2 while running, 0 after
        // a stop and 1 once steps make a walk.
        return CyclingClubApplication.getInstance().sp.getInt("moveType", -1);
    }

    /** The entry of this type on today's page of the first tab. */
    private ExerciseDataBean timelineItem(String type) throws Exception {
        // A one-element array lets the lambda hand its match out. Later matches overwrite earlier
        // ones, so the last entry of the type wins.
        ExerciseDataBean[] found = new ExerciseDataBean[1];
        waitFor(() -> {
            ListView list = main.findViewById(R.id.myhomeList);
            // The list may not exist yet, and a null list just means keep waiting. Position 0 is
            // skipped, as in the day's list helpers.
            for (int i = 1; list != null && i < list.getCount(); i++) {
                ExerciseDataBean item = (ExerciseDataBean) list.getItemAtPosition(i);
                if (type.equals(item.getExerciseType())) {
                    found[0] = item;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aRideIsRecordedPausedAndStoppedAndTrackingGoesOn() throws Exception {
        sportTab("13320100001", R.id.tab2_text);
        host.fix(22.5400, 113.9500, 0); // standing at the start
        // set_rl1 chooses riding, so the start button reads startRiding.
        tap(R.id.set_rl1);
        assertEquals(main.getString(R.string.startRiding), text(main, R.id.play_check));
        tap(R.id.play_check);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // "starting" dialog
        // 3 is the riding mode.
        assertEquals(3, moveType());

        host.fix(22.5405, 113.9505, 5);
        Thread.sleep(1000); // the service times its rows by the clock: a second on, the next row has a speed
        host.fix(22.5410, 113.9510, 5);
        assertEquals("18.0", text(main, R.id.speedText));
        // Two fixes give two ride rows.
        assertEquals(2, rows(3).size());

        tap(R.id.pause_check);
        assertEquals(View.VISIBLE, main.findViewById(R.id.begin_text).getVisibility());
        // values[0] is a static field of SummarizingActivity. It and the row count must stay the
        // same while paused, even though a fix arrives.
        String paused = SummarizingActivity.values[0];
        host.fix(22.5500, 113.9600, 5);
        assertEquals(2, rows(3).size());
        assertEquals(paused, SummarizingActivity.values[0]);
        tap(R.id.pause_check);
        host.fix(22.5505, 113.9605, 5);
        host.fix(22.5510, 113.9610, 5);
        // After resuming, two more fixes bring the total to 4 rows.
        assertEquals(4, rows(3).size());

        tap(R.id.stop_btn);
        Intent line = nextStarted(main);
        assertEquals(SportLineActivity.class.getName(), line.getComponent().getClassName());
        ExerciseDataBean summary = (ExerciseDataBean) line.getSerializableExtra("move");
        assertNotNull(summary);
        assertEquals("3", summary.getExerciseType());
        assertEquals(0, moveType()); // back to all-day tracking
        List<TrajectoryBean> ride = rows(3);
        // Row 2 is the first fix after the pause, so its distance is 0 and the jump across the
        // paused stretch is left out.
        assertEquals(0, ride.get(2).getDistance(), 0); // the first fix after the pause measures nothing
        double metres = 0;
        for (TrajectoryBean r : ride) {
            metres += r.getDistance();
        }
        // The summary's mileage is the sum of the rows' distances in metres, to within 0.01.
        assertEquals(metres, Double.parseDouble(summary.getMileage()), 0.01);
        ExerciseDataBean saved = SQLService.getInstance().queryExerciseData(User.getUser().getMember_no(), ride.get(0).getDate()).get(0);
        assertEquals(summary.getMileage(), saved.getMileage());
        // Rows 0 and 2 each start a stretch, so only rows 1 and 3 can be fastest. Their top speed
        // times 3.6, kept to two decimals, is the saved max speed.
        double fastest = Math.max(ride.get(1).getSpeed(), ride.get(3).getSpeed()); // m/s
        assertEquals(String.valueOf(MathUtils.keepDecimal(fastest * 3.6, 2)), saved.getMaxSpeed());
        assertEquals(main.getString(R.string.distance1), text(main, R.id.time_text)); // the first slot
        // The first slot shows the distance in km with two decimals, e.g. 1234 m shows 1.23.
        assertEquals(String.format("%.2f", metres / 1000), text(main, R.id.time));

        SportLineActivity workout = open(line);
        // The page keeps two decimals of km: 1234 m gives round(123.4) = 123, and 123 / 100.0 =
        // 1.23.
        assertEquals(String.valueOf(Math.round(metres / 10) / 100.0), text(workout, R.id.num_range_text));
        click(workout, R.id.nav_back_btn);
        Intent back = nextStarted(workout);
        assertEquals(MainActivity1.class.getName(), back.getComponent().getClassName());
        // Going back starts the main screen with CLEAR_TOP; masking the flags checks that this bit
        // is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        click(main, R.id.tab1_text);
        // The timeline entry ends at the time of the last ride row.
        assertEquals(String.valueOf(ride.get(3).getTime()), timelineItem("3").getEndTime());
        host.steps(12);
        assertEquals(1, moveType()); // ten steps in a row make a walk again
    }

    @Test
    public void aRunWaitsForGpsAndEndsInAllDayTracking() throws Exception {
        sportTab("13320100002", R.id.tongbu_layout);
        host.fix(22.5300, 113.9500, 0); // the last point before the run, 1.1 km away
        tap(R.id.set_rl);
        assertEquals(main.getString(R.string.startRunning), text(main, R.id.play_check));
        gps(false);
        tap(R.id.play_check);
        // With GPS off, the run does not start: a gpsNotOpen toast shows and the start button
        // stays visible.
        assertEquals(main.getString(R.string.gpsNotOpen), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.play_check).getVisibility());

        gps(true);
        tap(R.id.play_check);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // 2 is the running mode.
        assertEquals(2, moveType());
        host.fix(22.5400, 113.9500, 3);
        host.fix(22.5405, 113.9505, 3);
        tap(R.id.stop_btn);
        Intent line = nextStarted(main);
        // The intent carries the type both as a string extra and inside the move bean.
        assertEquals("2", line.getStringExtra("type"));
        ExerciseDataBean run = (ExerciseDataBean) line.getSerializableExtra("move");
        assertEquals("2", run.getExerciseType());
        assertEquals(2, rows(2).size());
        assertEquals(0, rows(2).get(0).getDistance(), 0); // the run measures only its own way
        // The run's mileage is just row 1's distance, so the 1.1 km from the earlier point is not
        // part of it.
        assertEquals(rows(2).get(1).getDistance(), Double.parseDouble(run.getMileage()), 0.01);
        assertEquals(0, moveType());
    }

    @Test
    public void aDistanceGoalShowsDuringTheRideAndThePositionReachesTheFriendsItIsSharedWith() throws Exception {
        String gil = member("13320100004");
        // A second client made with new acts as the friend's phone, while the app uses
        // EMClient.getInstance. The empty callbacks are fine because the wait below checks the
        // login itself.
        EMClient gilsPhone = new EMClient();
        gilsPhone.login(gil, "123456", new EMCallBack() { // a friend signed in on another phone
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        sportTab("13320100003", R.id.tab2_text);
        // Both clients must be logged in before the contact is added.
        waitFor(() -> EMClient.getInstance().getCurrentUser() != null && gil.equals(gilsPhone.getCurrentUser()));
        EMClient.getInstance().contactManager().addContact(gil, "");
        // The member invites the friend and the friend's client accepts, so the goal screen's
        // friend list holds one entry.
        gilsPhone.contactManager().acceptInvitation(User.getUser().getMember_no());

        tap(R.id.muBiao_btn);
        // The main screen is paused while the goal screen is open and resumed afterwards, as a
        // real switch between screens would do.
        screen.pause();
        GoalActivity goal = open(nextStarted(main));
        click(goal, R.id.sport_check);
        // A distance goal of 10, which is saved as goalType 1 and liCheng 10.
        type(goal, R.id.licheng_Edit, "10");
        click(goal, R.id.sport_check2);
        ListView friends = goal.findViewById(R.id.friendslist);
        waitFor(() -> friends.getCount() == 1);
        View row = friends.getAdapter().getView(0, null, friends);
        assertEquals("Rider", text(row, R.id.friend_name_text)); // the friend's nickname on the server
        friends.performItemClick(row, 0, 0);
        click(goal, R.id.register_btn);
        waitForToast("共享位置成功");
        // The toast and the finished goal screen show that the shared position was accepted.
        assertTrue(goal.isFinishing());
        assertEquals(1, CyclingClubApplication.getInstance().sp.getInt("goalType", 0));
        assertEquals(10, CyclingClubApplication.getInstance().sp.getLong("liCheng", 0));
        assertTrue(CyclingClubApplication.getInstance().sp.getBoolean("hasShareToFriends", false));
        screen.resume();

        tap(R.id.set_rl1);
        tap(R.id.play_check);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        main.findViewById(R.id.item).performLongClick(); // the first slot shows ...
        GridView choices = (GridView) inPopup(R.id.gridView);
        choices.performItemClick(null, 9, 9); // ... what is left of the goal
        assertEquals(main.getString(R.string.targetMileage1), text(main, R.id.time_text));
        // Nothing has been ridden yet, so the remainder is the full goal, 10.00.
        assertEquals("10.00", text(main, R.id.time));
        host.fix(22.5400, 113.9500, 5);
        waitForToast("保存成功"); // updateLastLoc: the server keeps the position
        host.fix(22.5405, 113.9505, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the second fix the remainder is 9.92, so the two fixes count as about 0.08 km
        // ridden.
        assertEquals("9.92", text(main, R.id.time));
    }
}

/*
 * Checks the page of a single ride opened from yesterday's timeline: its route on the map, its
 * figures and summary, deleting it, and sharing a screenshot of it. rideYesterday writes an 08:00
 * point, four ride points from 09:10 to 09:40 and an 11:00 point for yesterday. It then opens the
 * main screen on that day and runs the service host until the server holds the four ride points
 * and the timeline lists the ride. setUp, rideYesterday and timeline fill date, login, main and
 * timeline in turn, and rideAt and openRide read them, so those helpers only work after
 * rideYesterday.
 */
package com.elvomex.cyclingclub.sport;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polyline;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.fit.FPostActivity;
import com.elvomex.cyclingclub.login.BandEmailActivity;
import com.elvomex.cyclingclub.personalcenter.SummaryActivity;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.dayPage;
import static com.elvomex.cyclingclub.AppTestSupport.inPopup;
import static com.elvomex.cyclingclub.AppTestSupport.loggedIn;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.popup;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.trackPoint;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J24 a workout's route and summary from the day's timeline, and deleting it; J25 sharing it. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPageTest {

    /**
     * setUp moves it back one day, so the ride lands on an earlier day. date is that day in
     * yyyyMMdd form and picks the day's page.
     */
    private final Calendar yesterday = Calendar.getInstance();
    private String date;
    private Intent login;
    private MainActivity1 main;
    private ListView timeline;

    @Before
    public void setUp() throws Exception {
        startServer();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        date = new SimpleDateFormat("yyyyMMdd").format(yesterday.getTime());
    }

    /** Yesterday's ride from 09:10 to 09:40 on the phone and (after the first heartbeat) on the server. */
    private void rideYesterday(String phone) throws Exception {
        // The host is created first but run only after the points are written and the timeline is
        // open. The two waits then hold until the server and the day's list have caught up.
        ServiceHost host = new ServiceHost();
        login = loggedIn(phone);
        trackPoint(yesterday, 8, 0, 0, 22.5300, 113.95, 0);
        for (int i = 0; i < 4; i++) {
            // For i = 0..3 the minutes are 10, 20, 30 and 40, and the latitude steps 22.5400,
            // 22.5450, 22.5500, 22.5550 at a fixed longitude.
            trackPoint(yesterday, 9, 10 + 10 * i, 3, 22.5400 + 0.005 * i, 113.95, 2000);
        }
        trackPoint(yesterday, 11, 0, 0, 22.5800, 113.95, 0);
        timeline();
        host.run();
        // With from = 0 every type 3 point of the member counts, so this waits for all four ride
        // points on the server.
        waitFor(() -> serverPoints(3, 0) == 4);
        waitFor(() -> rideAt() > 0);
    }

    /** The main screen, its first tab turned to yesterday. */
    private void timeline() throws Exception {
        main = open(login);
        // timeline keeps the ListView of the page picked by date, and the left button then turns
        // the first tab back a day to show it.
        timeline = dayPage(main, date).getView().findViewById(R.id.myhomeList);
        main.findViewById(R.id.left_btn).performClick();
    }

    /** The ride's position in the day's list, 0 when there is none. */
    private int rideAt() {
        // The loop starts at 1, so position 0 is never taken for a workout. That is why 0 can mean
        // there is none.
        for (int i = 1; i < timeline.getCount(); i++) {
            // Type 3 is the ride, the same code that serverPoints and the trajectory query use.
            if ("3".equals(((ExerciseDataBean) timeline.getItemAtPosition(i)).getExerciseType())) {
                return i;
            }
        }
        return 0;
    }

    /** The member's points of this type from this time on that the server holds. */
    private static int serverPoints(int type, long from) throws Exception {
        // Formats from like the server's times, so they compare as strings; any time formatted
        // from 0 sorts before the ride's points.
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(from);
        // Uses the logged-in user's member number, so this needs a login first.
        JSONArray points = new JSONObject(post("getData", "member_no", User.getUser().getMember_no(),
                "movement_time", "")).getJSONArray("DATASET:POINTS");
        int n = 0;
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.getJSONObject(i);
            // Adds 1 for each point of the wanted type whose time is at or after since.
            n += point.getInt("MOVEMENT_TYPE") == type && point.getString("MOVEMENT_TIME").compareTo(since) >= 0 ? 1 : 0;
        }
        return n;
    }

    private SportLineActivity openRide() throws Exception {
        int at = rideAt();
        // The row view is built from the adapter instead of taken from the screen, so the click
        // works even if the list was never laid out.
        timeline.performItemClick(timeline.getAdapter().getView(at, null, timeline), at, timeline.getItemIdAtPosition(at));
        return open(nextStarted(main));
    }

    @Test
    public void aRideFromTheTimelineShowsItsRouteAndSummaryAndDeletingItRemovesItEverywhere() throws Exception {
        rideYesterday("13320100011");
        ExerciseDataBean ride = (ExerciseDataBean) timeline.getItemAtPosition(rideAt());
        // The ride's start, kept before the delete so the server can then be checked for points
        // from that time on.
        long from = Long.parseLong(ride.getStartTime());
        SportLineActivity workout = openRide();
        AMap map = ((MapView) workout.findViewById(R.id.map_rl)).getMap();
        // The map keeps its lines in a private polylines field, read by reflection. The test waits
        // until the route has been drawn.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(map, "polylines")).isEmpty());
        List<Polyline> route = ReflectionHelpers.getField(map, "polylines");
        assertEquals(3, route.get(0).getPoints().size()); // 09:20, 09:30, 09:40: 09:10 ends the stay
        assertEquals("6.0", text(workout, R.id.num_range_text)); // km
        assertEquals("20", text(workout, R.id.num_time_text)); // minutes
        assertEquals("198.0", text(workout, R.id.hot_text)); // kcal
        // 6.0 km in the 20 minutes from 09:20 to 09:40 is 18 km/h, and 60 / 18 = 3.33 minutes per
        // km.
        assertEquals("3.33", text(workout, R.id.num_peisu_text)); // minutes per km at 18 km/h

        click(workout, R.id.total_btn);
        SummaryActivity summary = open(nextStarted(workout));
        // The summary repeats the page's figures with units and gives the time as hh:mm:ss.
        assertEquals("6.0km", text(summary, R.id.sum_mil_text));
        assertEquals("00:20:00", text(summary, R.id.time_text));
        assertEquals("198.0kcal", text(summary, R.id.kcal_text));
        assertEquals("18.0km/h", text(summary, R.id.sum_avg_text)); // the points' 5 m/s
        // Top speed equals the average here, since every ride point has the same speed.
        assertEquals("18.0km/h", text(summary, R.id.sum_max_text));

        click(workout, R.id.delete_btn);
        waitForToast(workout.getString(R.string.deleteSuccess));
        assertTrue(workout.isFinishing());
        // The delete removes the ride from the local trajectory table (the query gives null) and
        // from the server (no type 3 points from its start on).
        assertNull(SQLService.getInstance().queryTrajectory(User.getUser().getMember_no(), ride.getStartTime(),
                ride.getEndTime(), "3"));
        assertEquals(0, serverPoints(3, from));
        timeline();
        waitFor(() -> timeline.getCount() > 1); // the day is loaded
        // The reloaded timeline no longer lists a ride.
        assertEquals(0, rideAt());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aRideScreenshotIsSharedToQQAndPostedToTheClubFeed() throws Exception {
        rideYesterday("13320100012");
        SportLineActivity workout = openRide();
        click(workout, R.id.share_btn);
        waitFor(() -> popup() != null);
        View sheet = popup().getContentView();
        // The screenshot path sits in the activity's private imagePath field, and the file must
        // already hold data once the share sheet shows.
        String screenshot = ReflectionHelpers.getField(workout, "imagePath");
        assertTrue(new File(screenshot).length() > 0);
        sheet.findViewById(R.id.qq_share).performClick();
        // The QQ share is checked through the log lines tagged OneKeyShareCallback, waiting for
        // one that names this screenshot.
        waitFor(() -> ShadowLog.getLogsForTag("OneKeyShareCallback").stream()
                .anyMatch(log -> log.msg.contains("imagePath=" + screenshot)));

        click(workout, R.id.share_btn);
        // Tapping share again shows a new popup. Waiting for a content view other than the first
        // sheet makes sure inPopup looks at the new one.
        waitFor(() -> popup().getContentView() != sheet);
        inPopup(R.id.lechun_share).performClick();
        Intent feed = nextStarted(workout);
        // The club-feed entry goes through BandEmailActivity, carrying a screenshot file of its
        // own in imagePath.
        assertEquals(BandEmailActivity.class.getName(), feed.getComponent().getClassName());
        String posted = feed.getStringExtra("imagePath");
        assertTrue(new File(posted).length() > 0);
        BandEmailActivity board = open(feed);
        click(board, R.id.qitianxia_r); // the riding board
        Intent post = nextStarted(board);
        assertEquals(FPostActivity.class.getName(), post.getComponent().getClassName());
        // The riding board passes that same path on to FPostActivity unchanged.
        assertEquals(posted, post.getStringExtra("imagePath"));
    }
}

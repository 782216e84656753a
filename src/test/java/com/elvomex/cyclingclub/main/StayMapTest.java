/*
 * Drives the day page's stay entry through to MainLocationActivity with Robolectric, then checks
 * the stops and the move that screen shows. setUp seeds yesterday's track points (a home stay, a
 * three-point ride and an office stay), steps the main screen's pager back to yesterday, taps the
 * first stay row and opens the activity that the tap starts. It waits until that screen has
 * markers. The tests read the map's private marker and polyline lists by reflection and its labels
 * by view id, pressing right_btn to step from one segment to the next.
 */
package com.elvomex.cyclingclub.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.WelcomeActivity;
import com.elvomex.cyclingclub.activity.MainLocationActivity;
import com.pelrora.cyclingclub.myhome.FramgerList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.dayPage;
import static com.elvomex.cyclingclub.AppTestSupport.loggedIn;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.trackPoint;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** J17: from the day page's "stay" item to the map of the day's stops and the move between them. */
@RunWith(RobolectricTestRunner.class)
public class StayMapTest {

    /**
     * Latitude first, then longitude; the assertions compare marker positions and address text
     * against these pairs.
     */
    private static final double[] HOME = {31.230416, 121.473701};
    private static final double[] OFFICE = {31.245112, 121.506293};

    /**
     * Set at the end of setUp; one test replaces it with a second map opened for another member.
     */
    private MainLocationActivity map;

    @Before
    public void setUp() throws Exception {
        startServer();
        loggedIn("13600000017");

        // Yesterday: at home, a ride from 09:10 to 09:30, at the office from 11:00.
        Calendar day = Calendar.getInstance();
        // Yesterday rather than today, so the main screen has to be stepped back one page before
        // the day's rows can be tapped.
        day.add(Calendar.DAY_OF_YEAR, -1);
        // The yyyyMMdd key that dayPage uses to pick out yesterday's page.
        String date = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        // The third argument is 0 for the two standing points and 3 for the three ride points.
        trackPoint(day, 8, 0, 0, HOME[0], HOME[1], 0);
        trackPoint(day, 9, 10, 3, 31.234102, 121.480317, 1500);
        trackPoint(day, 9, 20, 3, 31.238207, 121.490129, 1500);
        trackPoint(day, 9, 30, 3, 31.241033, 121.498215, 1500);
        trackPoint(day, 11, 0, 0, OFFICE[0], OFFICE[1], 0);

        // The launcher opens the main screen on today; the day page's left arrow goes to yesterday.
        MainActivity1 main = open(nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));
        // Fetched before the arrow click, and its list view is read once the pager has moved to
        // it.
        FramgerList page = dayPage(main, date);
        main.findViewById(R.id.left_btn).performClick();
        // Yesterday ends up as page 0, so there is no earlier day to step back to.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        ListView list = page.getView().findViewById(R.id.myhomeList);
        waitFor(() -> list.getCount() == 4); // header + stay, ride, stay
        // Position 1 is the first stay (home); position 0 is the header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));

        map = open(nextStarted(main));
        // The markers field stays null until the map screen has drawn the day, so the tests wait
        // for it first.
        waitFor(() -> markers() != null);
    }

    private ArrayList<Marker> markers() {
        // Reflection ties these helpers to the field names "markers" and "plList"; renaming either
        // field breaks every test here.
        return ReflectionHelpers.getField(map, "markers");
    }

    private ArrayList<Polyline> lines() {
        return ReflectionHelpers.getField(map, "plList");
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAStayShowsTheDaysStopsAndTheMoveBetweenThem() throws Exception {
        // The home stay is shown from midnight, although its first point is at 08:00, and it ends
        // at 09:20 rather than at the ride's first point at 09:10.
        waitFor(() -> text(R.id.time_text).equals("00:00-09:20"));
        assertEquals(2, markers().size());
        assertEquals(HOME[0], markers().get(0).getPosition().latitude, 1e-9);
        assertEquals(OFFICE[1], markers().get(1).getPosition().longitude, 1e-9);
        assertEquals(1, lines().size());
        // All five seeded points, both stays included, make up the single line.
        assertEquals(5, lines().get(0).getPoints().size());
        // With no looked-up address, the text is the position rounded to four decimals plus a
        // fixed suffix: 31.230416 becomes 31.2304 and 121.473701 becomes 121.4737.
        assertEquals("31.2304,121.4737附近", text(R.id.address_text));
        assertEquals("31.2304,121.4737附近", markers().get(0).getTitle());

        click(map, R.id.right_btn); // the ride
        assertEquals("09:20-11:00", text(R.id.time_text));
        // On the ride segment the address line is hidden and the line is drawn in orange.
        assertEquals(View.GONE, map.findViewById(R.id.address_text).getVisibility());
        assertEquals(map.getResources().getColor(R.color.orange), lines().get(0).getColor());

        click(map, R.id.right_btn); // the office
        // The last stay runs to the end of the day.
        assertEquals("11:00-23:59", text(R.id.time_text));
        assertEquals(View.VISIBLE, map.findViewById(R.id.address_text).getVisibility());
        assertEquals("31.2451,121.5063附近", text(R.id.address_text));
    }

    @Test
    public void aFriendsDayWithNoStoredPointsStillStepsToTheMove() throws Exception {
        // FriendTracActivity passes the friend's number; none of the friend's points are stored here.
        map = open(new Intent(map.getIntent()).putExtra("memberNo", "13600000099"));
        click(map, R.id.right_btn);
        assertEquals("09:20-11:00", text(R.id.time_text));
    }

    @Test
    public void steppingPastTheLastStopKeepsItShown() throws Exception {
        waitFor(() -> text(R.id.time_text).equals("00:00-09:20"));
        // Six presses where only two steps remain: the position has to stop at the last stop and
        // not run past it.
        for (int i = 0; i < 6; i++) {
            click(map, R.id.right_btn);
        }
        assertEquals("11:00-23:59", text(R.id.time_text));
        assertEquals(View.VISIBLE, map.findViewById(R.id.address_text).getVisibility());
        assertEquals("31.2451,121.5063附近", text(R.id.address_text));
    }
}

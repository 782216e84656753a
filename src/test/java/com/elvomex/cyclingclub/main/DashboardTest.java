/*
 * Tests the day dashboard on the first tab of the main screen: a ViewPager of day pages, each a
 * ListView whose row 0 is the day's calorie header and whose further rows form the timeline. Two
 * tests seed yesterday's trajectory points straight into SQLite before opening the main screen, so
 * the pager holds yesterday and today, with today current; the others start with no points. The
 * calendar tests go through DateActivity and feed its result back into the main screen. Expected
 * totals are built from the seeded points.
 */
package com.elvomex.cyclingclub.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.view.base.CircleProgressBar;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;
import com.pelrora.cyclingclub.myhome.DateActivity;
import com.pelrora.cyclingclub.myhome.MyHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.dayPage;
import static com.elvomex.cyclingclub.AppTestSupport.home;
import static com.elvomex.cyclingclub.AppTestSupport.loggedIn;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.tap;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J15 the day dashboard and J16 the jump to a date, on the main screen's first tab. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Movement type values written into each seeded point; the expectations below treat 2 as a run
     * and 3 as a ride.
     */
    private static final int STOP = 0, RUN = 2, CYCLING = 3;

    /**
     * The eight-digit date key is used both for TrajectoryBean dates and to look up a day page, so
     * seeded points and pages are matched by the same format.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void showsAStoredDaysRingStepsKmAndTimeline() throws Exception {
        Intent login = loggedIn("13312150001");
        Calendar yesterday = daysAgo(1);
        storeYesterday(yesterday);
        MainActivity1 main = open(login);
        MyHomeActivity home = home(main);
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewpager);
        // Yesterday's points add a second page, and the pager opens on index 1 (today), with
        // yesterday to its left at index 0.
        waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1);
        assertEquals(main.getString(R.string.today), text(home.getView(), R.id.register_text1));

        page(main, today()).findViewById(R.id.left_btn).performClick(); // ◀ in today's header
        // Moving one page left lands on index 0, and the title then shows the day in yyyy-MM-dd
        // form rather than the today label.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()),
                text(home.getView(), R.id.register_text1));
        View header = page(main, day.format(yesterday.getTime()));
        CircleProgressBar ring = (CircleProgressBar) header.findViewById(R.id.circleProgressBar);
        assertEquals(306, ring.getMax()); // the member's daily goal, stored at log-in
        // The expectations are sums of the seeded points: calories 100+100+80+80 = 360, over the
        // 306 goal; steps 2000+500 = 2500; run distance 1500+1500 = 3000, shown as 3.0km; ride
        // 3000+3000 = 6000, shown as 6.0km.
        assertEquals(360, ring.getProgress());
        assertEquals("360", text(header, R.id.kcal_text));
        assertEquals("Goal: 306KCal", text(header, R.id.kcal1_text));
        assertEquals("2500" + main.getString(R.string.steps), text(header, R.id.walk_text));
        assertEquals("3.0km", text(header, R.id.run_text));
        assertEquals("6.0km", text(header, R.id.ride_text));

        ListView timeline = timeline(main, day.format(yesterday.getTime()));
        waitFor(() -> timeline.getAdapter().getCount() == 5); // the header and four entries
        View home0 = row(timeline, 1), run = row(timeline, 2), ride = row(timeline, 3), office = row(timeline, 4);
        // The first entry runs from 00:00 to 07:40. The ride's 30 minutes span its 09:00 to 09:30
        // points, and the last stay starts at the 12:00 point with that point's address.
        assertEquals("00:00", text(home0, R.id.start));
        assertEquals("07:40", text(home0, R.id.end));
        assertEquals("南山区科技园附近", text(home0, R.id.address));
        assertEquals("跑步 3.0km", text(run, R.id.type) + " " + text(run, R.id.distance));
        assertEquals("骑行", text(ride, R.id.type));
        assertEquals("09:00", text(ride, R.id.start));
        assertEquals("6.0km", text(ride, R.id.distance));
        assertEquals("30分钟", text(ride, R.id.time));
        assertEquals("12:00", text(office, R.id.start));
        assertEquals("福田区深南大道附近", text(office, R.id.address));
        timeline.performItemClick(row(timeline, 0), 0, 0); // tapping the day's header opens no entry
    }

    @Test
    public void aDayWithNoDataShowsZeroAgainstTheGoalWithTodaysWeather() throws Exception {
        ServiceHost host = new ServiceHost();
        Intent login = loggedIn("13312150002");
        open(login);
        host.run();
        host.fix(22.5500, 114.0500, 1.2f); // in 深圳: PedometerService keeps the fix's city
        MainActivity1 main = open(login); // the member comes back to the dashboard
        MyHomeActivity home = home(main);
        View header = page(main, today());
        // The weather fields fill in asynchronously, so the test waits for the weather text before
        // reading the temperature and air values.
        waitFor(() -> "多云".equals(text(header, R.id.weather0_text)));
        assertEquals("24~29℃", text(header, R.id.temperature0_text));
        assertEquals("良", text(header, R.id.air0_text));
        // With no points stored, the header shows 0 calories and 0 progress against the unchanged
        // 306 goal, and both distances read 0.0km.
        assertEquals("0", text(header, R.id.kcal_text));
        assertEquals(0, ((CircleProgressBar) header.findViewById(R.id.circleProgressBar)).getProgress());
        assertEquals("Goal: 306KCal", text(header, R.id.kcal1_text));
        assertEquals("0" + main.getString(R.string.steps), text(header, R.id.walk_text));
        assertEquals("0.0km", text(header, R.id.run_text));
        assertEquals("0.0km", text(header, R.id.ride_text));
        assertEquals(1, timeline(main, today()).getAdapter().getCount()); // only the header
        // Without stored days, the pager holds only today's page.
        assertEquals(1, ((ViewPager) home.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void theCalendarMovesThePagerToTheChosenDay() throws Exception {
        Intent login = loggedIn("13312150003");
        Calendar yesterday = daysAgo(1);
        storeYesterday(yesterday);
        MainActivity1 main = open(login);
        MyHomeActivity home = home(main);
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1);

        // Choosing yesterday in the calendar must move the pager to index 0, just as the ◀ button
        // did, with yesterday's 360 calories on that page.
        pickInCalendar(main, yesterday);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()),
                text(home.getView(), R.id.register_text1));
        assertEquals("360", text(page(main, day.format(yesterday.getTime())), R.id.kcal_text));
    }

    @Test
    public void aDateWithNoRecordsShowsTheMessage() throws Exception {
        MainActivity1 main = open(loggedIn("13312150004"));
        MyHomeActivity home = home(main);
        // Called only so that today's page is on before the calendar is opened; the returned
        // header is not used.
        page(main, today());

        // This member has no points for yesterday, so picking it brings the no-data toast and
        // leaves the pager on its only page, today, at index 0.
        pickInCalendar(main, daysAgo(1));
        waitForToast(main.getString(R.string.noData));
        assertEquals(0, ((ViewPager) home.getView().findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(main.getString(R.string.today), text(home.getView(), R.id.register_text1));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A day as PedometerService records it: a stay at home, a run, back home, a ride, a stay at
     * the office.
     */
    private void storeYesterday(Calendar d) {
        // Each point's calories, steps and distance feed the expected totals: the two 1500 run
        // legs carry 100 calories each, the two 3000 ride legs carry 80 each, and steps appear
        // only on the 08:00 and 10:00 stops.
        point(d, 7, 0, STOP, 22.5400, 113.9500, 0, 0, 0, "南山区科技园附近");
        point(d, 7, 30, RUN, 22.5430, 113.9530, 0, 0, 0, "南山区科技园附近");
        point(d, 7, 40, RUN, 22.5530, 113.9630, 0, 1500, 100, "南山区科技园附近");
        point(d, 7, 50, RUN, 22.5630, 113.9730, 0, 1500, 100, "南山区深圳湾附近");
        point(d, 8, 0, STOP, 22.5400, 113.9500, 2000, 0, 0, "南山区科技园附近");
        point(d, 9, 0, CYCLING, 22.5430, 113.9600, 0, 0, 0, "南山区科技园附近");
        point(d, 9, 15, CYCLING, 22.5450, 114.0000, 0, 3000, 80, "福田区车公庙附近");
        point(d, 9, 30, CYCLING, 22.5470, 114.0400, 0, 3000, 80, "福田区深南大道附近");
        point(d, 10, 0, STOP, 22.5480, 114.0450, 500, 0, 0, "福田区深南大道附近");
        point(d, 12, 0, STOP, 22.5480, 114.0450, 0, 0, 0, "福田区深南大道附近");
    }

    private void point(Calendar d, int hour, int minute, int type, double lat, double lng, int step,
            double distance, double cal, String address) {
        // Cloning leaves the caller's calendar as it is, since the same Calendar is passed for
        // every point and is later formatted by the test.
        Calendar c = (Calendar) d.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        TrajectoryBean bean = new TrajectoryBean();
        // The date key and the millisecond time come from the same adjusted calendar, so a point's
        // time falls on its own date.
        bean.setDate(day.format(c.getTime()));
        bean.setTime(c.getTimeInMillis());
        bean.setMovementType(type);
        bean.setLatitude(lat);
        bean.setLongitude(lng);
        bean.setStep(step);
        bean.setDistance(distance);
        bean.setCalories(cal);
        bean.setAddress(address);
        // Points are filed under User.getUser()'s member number, so the tests seed only after
        // loggedIn, never before.
        SQLService.getInstance().editTrajectory(User.getUser().getMember_no(), bean);
    }

    /** calendar_btn → DateActivity → tap the day → the result goes back to the main screen. */
    private void pickInCalendar(MainActivity1 main, Calendar target) throws Exception {
        click(main, R.id.calendar_btn);
        // The calendar is started for a result, so it is taken from the for-result queue rather
        // than from the plain started-activity one.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DateActivity.class.getName(), started.intent.getComponent().getClassName());
        DateActivity dates = open(started.intent);
        tap(dates, target);
        // DateActivity answers with result code 2 and the chosen day, in the eight-digit key form,
        // under the extra "flag".
        assertEquals(2, shadowOf(dates).getResultCode());
        assertEquals(day.format(target.getTime()), shadowOf(dates).getResultIntent().getStringExtra("flag"));
        // receiveResult hands DateActivity's result to the main screen. Idling the main looper
        // then runs any work queued on the main thread before the caller asserts.
        shadowOf(main).receiveResult(started.intent, shadowOf(dates).getResultCode(),
                shadowOf(dates).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The timeline of the day page for the date, once the page is on. */
    private static ListView timeline(MainActivity1 main, String date) throws Exception {
        return (ListView) dayPage(main, date).getView().findViewById(R.id.myhomeList);
    }

    /** The header of the day page for the date: the CaloriesView. */
    private static View page(MainActivity1 main, String date) throws Exception {
        return row(timeline(main, date), 0);
    }

    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // With no view to recycle, the adapter builds the row anew from its current data, so the
        // texts are read from what the adapter holds.
        View row = adapter.getView(position, null, list);
        assertNotNull(row);
        return row;
    }


    private String today() {
        return day.format(Calendar.getInstance().getTime());
    }

    private static Calendar daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        // Seconds and milliseconds are zeroed so that points set to an hour and minute on this
        // calendar fall exactly on the minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}

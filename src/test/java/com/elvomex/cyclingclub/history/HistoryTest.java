/*
 * Robolectric tests for the workout history list in SportRecordActivity and for the statistics
 * charts fragment inside HistoryandNoteActivity. Workouts are written straight into the local
 * store with History.workout before the main screen opens. One ride is recorded live through
 * ServiceHost, which feeds location fixes to the tracking service. The chart assertions read the
 * values each ChartView and BarChartView was given by reflecting on their number and dataList
 * fields, so renaming those fields breaks these helpers. setUp starts the server before every
 * test.
 */
package com.elvomex.cyclingclub.history;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.activity.active.HistoryActivity;
import com.elvomex.cyclingclub.activity.active.SportRecordActivity;
import com.elvomex.cyclingclub.bean.BarChartData;
import com.elvomex.cyclingclub.sport.SportLineActivity;
import com.elvomex.cyclingclub.view.utils.BarChartView;
import com.elvomex.cyclingclub.view.utils.ChartView;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.User;
import com.pelrora.cyclingclub.myhome.HistoryandNoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.home;
import static com.elvomex.cyclingclub.AppTestSupport.inPopup;
import static com.elvomex.cyclingclub.AppTestSupport.loggedIn;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.history.History.RIDE;
import static com.elvomex.cyclingclub.history.History.RUN;
import static com.elvomex.cyclingclub.history.History.WALK;
import static com.elvomex.cyclingclub.history.History.at;
import static com.elvomex.cyclingclub.history.History.statistics;
import static com.elvomex.cyclingclub.history.History.workout;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J26 the workout history, J27 the statistics charts. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    @Config(shadows = ServiceHost.GpsStatusForTarget22.class)
    public void theHistoryListsWorkoutsNewestDayFirstAndARowOpensItsWorkout() throws Exception {
        ServiceHost host = new ServiceHost();
        Intent login = loggedIn("13370210001");
        // Seeded before the main screen opens: a 30-minute walk of 2100 m three days ago at 7:00.
        // History.workout stores its steps as 2100 / 0.7 = 3000, the number the walk's row shows.
        workout(WALK, at(3, 7, 0), 30, 2100, 90, 0, "南山区科技园附近");
        MainActivity1 main = open(login);
        // The host must be running before rideNow feeds it fixes.
        host.run();
        rideNow(main, host);
        // The live ride's distance comes from the fixes rather than a chosen number, so today's
        // first summary row is read back and the expected kilometres are derived from it.
        ExerciseDataBean ride = SQLService.getInstance().queryExerciseData(User.getUser().getMember_no(),
                History.day(Calendar.getInstance())).get(0);
        SportRecordActivity history = history(main);

        ListView days = history.findViewById(R.id.sport_record_list);
        // Two day groups are expected: today with the ride first, then three days ago with the
        // walk. The empty view stays hidden.
        assertEquals(2, days.getAdapter().getCount());
        assertEquals(View.GONE, history.findViewById(R.id.sport_record_empty).getVisibility());
        ListView today = days.getAdapter().getView(0, null, days).findViewById(R.id.sportList);
        View row = today.getAdapter().getView(0, null, today);
        // Metres to kilometres rounded to two decimals. For example, a mileage of 1234 gives
        // round(123.4) = 123, and 123 / 100.0 = 1.23.
        String km = String.valueOf(Math.round(Double.parseDouble(ride.getMileage()) / 10) / 100.0);
        assertEquals("运动里程 " + km, text(row, R.id.movement_range_text) + " " + text(row, R.id.movement_range_num_text));
        ListView earlier = days.getAdapter().getView(1, null, days).findViewById(R.id.sportList);
        View walk = earlier.getAdapter().getView(0, null, earlier);
        // A walk's row shows its step count in the range slot, where the ride's row showed
        // kilometres.
        assertEquals("运动步数 3000", text(walk, R.id.movement_range_text) + " " + text(walk, R.id.movement_range_num_text));
        assertEquals("90.0", text(walk, R.id.movement_kcal_num_text));
        assertEquals("30", text(walk, R.id.movement_time_num_text));
        // Start and end clock times are joined: 07:00 plus the 30 minutes gives 07:30.
        assertEquals("07:00:07:30", text(walk, R.id.time1_text));
        assertEquals("南山区科技园附近", text(walk, R.id.address1_text));

        today.performItemClick(row, 0, 0);
        Intent line = nextStarted(history);
        // Type 3 is RIDE, and the starttime extra matches the summary's start time, which
        // identifies the workout.
        assertEquals("3", line.getStringExtra("type"));
        assertEquals(ride.getStartTime(), line.getStringExtra("starttime"));
        SportLineActivity workout = open(line);
        assertEquals(km, text(workout, R.id.num_range_text));

        // deleted, the ride leaves the history
        click(workout, R.id.delete_btn);
        waitForToast(workout.getString(R.string.deleteSuccess));
        // A fresh history screen is opened so the list is read again after the delete, leaving
        // only the walk's day.
        assertEquals(1, ((ListView) history(main).findViewById(R.id.sport_record_list)).getAdapter().getCount());
    }

    @Test
    public void withNoWorkoutsTheHistorySaysSo() throws Exception {
        SportRecordActivity history = history(mainScreen("13370210002"));
        assertEquals(0, ((ListView) history.findViewById(R.id.sport_record_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.sport_record_empty).getVisibility());
    }

    @Test
    public void theChartsShowEachSportsDailyKcalAndCadenceAndTheMonthlyTotals() throws Exception {
        Intent login = loggedIn("13370210003");
        workout(WALK, at(3, 7, 0), 30, 2100, 90, 0, "南山区科技园附近");
        workout(RUN, at(3, 18, 0), 30, 5000, 200, 170, "南山区深圳湾附近");
        workout(RIDE, at(1, 9, 0), 40, 12000, 300, 80, "福田区车公庙附近");
        HistoryandNoteActivity screen = statistics(open(login));
        View charts = charts(screen);
        assertEquals("历史记录", text(charts, R.id.register_text));

        // eight days, from six days ago to tomorrow: three days ago is the 4th, yesterday the 6th
        assertArrayEquals(new double[] {0, 0, 0, 0, 0, 300, 0, 0}, values(charts, R.id.myView), 1e-9);
        // myView holds the ride's daily kcal, myView1 the run's and myView2 the walk's. Both
        // three-day-old workouts land at index 3 and the ride at index 5.
        assertArrayEquals(new double[] {0, 0, 0, 200, 0, 0, 0, 0}, values(charts, R.id.myView1), 1e-9);
        assertArrayEquals(new double[] {0, 0, 0, 90, 0, 0, 0, 0}, values(charts, R.id.myView2), 1e-9);

        charts.findViewById(R.id.switchover_btn).performClick();
        inPopup(R.id.cadence_btn).performClick();
        // The charts redraw asynchronously after the switch. The ride's 160 and the run's 340 are
        // twice their given cadences of 80 and 170, matching the two moving trajectory rows
        // History.workout writes, each carrying the full cadence.
        waitFor(() -> "踏频".equals(text(charts, R.id.down_text)) && values(charts, R.id.myView)[5] == 160);
        assertArrayEquals(new double[] {0, 0, 0, 340, 0, 0, 0, 0}, values(charts, R.id.myView1), 1e-9);

        charts.findViewById(R.id.month_check).performClick();
        assertEquals(View.GONE, charts.findViewById(R.id.day_ll).getVisibility());
        assertEquals(View.VISIBLE, charts.findViewById(R.id.month_rl).getVisibility());
        ArrayList<BarChartData> months = months(charts);
        // Months are summed rather than indexed, so the check does not depend on which month slots
        // the seeded days fall into. The three totals must add to 590, with cycling alone at 300.
        double walk = 0, run = 0, ride = 0;
        for (BarChartData month : months) {
            walk += month.getWalk();
            run += month.getRun();
            ride += month.getCycling();
        }
        assertEquals(90 + 200 + 300, walk + run + ride, 1e-9);
        assertEquals(300, ride, 1e-9);

        charts.findViewById(R.id.day_check).performClick();
        assertEquals(View.VISIBLE, charts.findViewById(R.id.day_ll).getVisibility());
        charts.findViewById(R.id.sport_history_text).performClick();
        // The history link on the charts starts SportRecordActivity, and nav_set_btn finishes the
        // whole statistics screen.
        assertEquals(SportRecordActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        charts.findViewById(R.id.nav_set_btn).performClick();
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void withNoRecordsTheChartsStayFlatOverAWeekAndAYear() throws Exception {
        View charts = charts(statistics(mainScreen("13370210004")));
        // new double[8] is eight zeros, and a delta of 0 demands exact zeros on every chart.
        assertArrayEquals(new double[8], values(charts, R.id.myView), 0);
        assertArrayEquals(new double[8], values(charts, R.id.myView1), 0);
        assertArrayEquals(new double[8], values(charts, R.id.myView2), 0);
        charts.findViewById(R.id.month_check).performClick();
        ArrayList<BarChartData> months = months(charts);
        // The monthly chart always spans twelve months, even with nothing recorded.
        assertEquals(12, months.size());
        for (BarChartData month : months) {
            assertEquals(0, month.getWalk() + month.getRun() + month.getCycling(), 0);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** A ride recorded now on the Sport tab: start, two fixes on the move, stop; back to the first tab. */
    private static void rideNow(MainActivity1 main, ServiceHost host) throws Exception {
        click(main, R.id.tab2_text);
        waitFor(() -> main.findViewById(R.id.play_check) != null);
        // A first fix at rest before set_rl1 and play_check start the ride.
        host.fix(22.5400, 113.9500, 0);
        click(main, R.id.set_rl1);
        click(main, R.id.play_check);
        // Advances the main looper 2.5 seconds so the starting dialog's delay has passed before
        // moving fixes arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // the "starting" dialog
        // Two fixes on the move give the ride its measured distance.
        host.fix(22.5405, 113.9505, 5);
        host.fix(22.5410, 113.9510, 5);
        click(main, R.id.stop_btn);
        // Takes the stopped workout's page off the started-activity queue so a later nextStarted
        // sees the history screen instead.
        nextStarted(main); // the stopped workout's page
        click(main, R.id.tab1_text);
    }

    private static SportRecordActivity history(MainActivity1 main) throws Exception {
        // The history button lives in the home fragment's view, not in the activity's own layout.
        home(main).getView().findViewById(R.id.lishi_btn).performClick();
        return open(nextStarted(main));
    }

    private static View charts(HistoryandNoteActivity screen) throws Exception {
        // The charts are a fragment placed in history_note_content, not a separate activity.
        HistoryActivity charts = (HistoryActivity) screen.getSupportFragmentManager()
                .findFragmentById(R.id.history_note_content);
        // Waits until the fragment has a view and myView2 holds its ChartView before any chart is
        // read.
        waitFor(() -> charts.getView() != null && chart(charts.getView(), R.id.myView2) != null);
        return charts.getView();
    }

    private static ChartView chart(View charts, int row) {
        LinearLayout holder = charts.findViewById(row);
        // Returns null until the holder's first child is a ChartView, which lets waitFor poll it.
        return holder.getChildCount() > 0 && holder.getChildAt(0) instanceof ChartView
                ? (ChartView) holder.getChildAt(0) : null;
    }

    /** The values a day chart was given, one per day. */
    private static double[] values(View charts, int row) {
        // Reads the chart's private number field, the per-day values it was handed.
        return ReflectionHelpers.getField(chart(charts, row), "number");
    }

    /** The months of the monthly bar chart with each sport's kcal. */
    private static ArrayList<BarChartData> months(View charts) throws Exception {
        LinearLayout holder = charts.findViewById(R.id.horizontal_scroll_ll);
        waitFor(() -> holder.getChildCount() > 0 && holder.getChildAt(0) instanceof BarChartView);
        // Reads the bar chart's private dataList once it has been attached as the holder's first
        // child.
        return ReflectionHelpers.getField(holder.getChildAt(0), "dataList");
    }
}

/*
 * Exercises uploading, month downloads and the sync rules against a test server started before
 * each test. Each test logs in its own member, and most write trajectory rows straight into
 * SQLService with record. The test then drives the app through ServiceHost heartbeats and alarms,
 * connectivity broadcasts, or dashboard clicks. Results are checked on both sides: notUploaded and
 * rows read the phone's database, while serverPoints and the login reply ask the server. Uploads
 * and downloads finish off the test thread, so checks poll with waitFor or waitForToast, and
 * network idles the main looper before it returns.
 */
package com.elvomex.cyclingclub.tracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.activity.record.SetUp;
import com.elvomex.cyclingclub.service.UpLoadService;
import com.elvomex.cyclingclub.setting.DatauploadActivity1;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.loggedIn;
import static com.elvomex.cyclingclub.AppTestSupport.mine;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.settle;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 downloading past months, J19 the automatic upload and J20 the sync rules. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test so that post() calls and the app reach a running server.
        startServer();
        SQLService.sqlService = null; // the database of this test's application, as in a new process
    }

    /**
     * Only the second heartbeat sees rows, and all 1001 of them must leave the queue and reach the
     * server.
     */
    @Test
    public void afterAnEmptyFirstHeartbeatTheNextOneUploadsEveryRowInBatches() throws Exception {
        ServiceHost host = new ServiceHost();
        open(loggedIn("13320150001"));
        host.run(); // the first heartbeat finds nothing to upload
        settle();
        // Rows are written only after the first heartbeat has run, so only the alarm-started
        // service can send them.
        record(daysAgo(1), 1001);

        host.fireAlarm(UpLoadService.class.getName()); // the 12-hour alarm starts the service again
        waitFor(() -> notUploaded() == 0);
        assertEquals(1001, serverPoints(""));
        // Logging in again returns the stored movement summary; its STEPS of 10010 is 1001 rows ×
        // 10 steps, which only adds up if every row arrived.
        JSONObject login = new JSONObject(post("userLogin", "LOGIN_TYPE", "0", "USER_NAME", "13320150001",
                "PASS_WORD", "secret1"));
        assertEquals("10010", login.getJSONArray("ROW:MOVEDATA").getJSONObject(0).getString("STEPS"));
    }

    /**
     * The rows exist and the network is gone before the main screen opens, so the heartbeat must
     * keep all three. The later mobile broadcast alone, with no further heartbeat, has to start
     * the upload.
     */
    @Test
    public void withoutANetworkNothingIsSentUntilOneComes() throws Exception {
        ServiceHost host = new ServiceHost();
        Intent login = loggedIn("13320150002");
        record(daysAgo(1), 3);
        network(null);
        open(login);
        host.run();
        settle();
        assertEquals(3, notUploaded());
        assertEquals(0, serverPoints(""));

        network(ConnectivityManager.TYPE_MOBILE);
        waitFor(() -> notUploaded() == 0);
        assertEquals(3, serverPoints(""));
    }

    /**
     * Both boxes start checked, and unchecking g_check must survive leaving and reopening the
     * screen. After that, a mobile connection leaves rows queued while a Wi-Fi one sends them.
     */
    @Test
    public void wifiOnlyIsKeptAndHoldsTheUploadUntilWifi() throws Exception {
        ServiceHost host = new ServiceHost();
        MainActivity1 main = open(loggedIn("13320150003"));
        host.run();
        settle();
        DatauploadActivity1 rules = syncSettings(main);
        assertTrue(checked(rules, R.id.wifi_check) && checked(rules, R.id.g_check));
        click(rules, R.id.g_check); // no more syncing over mobile data
        click(rules, R.id.back);
        // The back view must finish the screen, so the second syncSettings call builds a fresh one
        // that reads the saved choice.
        assertTrue(rules.isFinishing());
        rules = syncSettings(main);
        assertTrue(checked(rules, R.id.wifi_check));
        assertFalse(checked(rules, R.id.g_check));

        record(daysAgo(1), 3);
        network(ConnectivityManager.TYPE_MOBILE);
        // settle lets any work started by the mobile broadcast run, so an unchanged count of 3
        // means nothing was sent.
        settle();
        assertEquals(3, notUploaded());
        network(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> notUploaded() == 0);
        assertEquals(3, serverPoints(""));
    }

    /**
     * Two days of last month go up, then one is deleted from the phone. Downloading the month must
     * restore its 4 rows and leave the kept day at 2 rather than 4. Asking for the same month
     * again only toasts hasLoad.
     */
    @Test
    public void theDashboardDownloadsAMonthOnceWithoutDoublingWhatThePhoneHolds() throws Exception {
        ServiceHost host = new ServiceHost();
        Intent login = loggedIn("13320150004");
        Calendar lost = lastMonth(3), kept = lastMonth(5);
        record(lost, 4);
        record(kept, 2);
        MainActivity1 main = open(login);
        host.run(); // the first heartbeat uploads both days
        waitFor(() -> notUploaded() == 0);
        SQLService.getInstance().deleteOneData(User.getUser().getMember_no(), day(lost)); // gone from this phone

        ListView months = months(main);
        // Both days fall in last month, so the first list entry must be that month as yyyy-MM.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(lost.getTime()),
                ((TextView) months.getAdapter().getView(0, null, months).findViewById(R.id.month_text)).getText().toString());
        months.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login_r).performClick(); // confirm
        network(ConnectivityManager.TYPE_MOBILE); // the network changes while the month downloads
        waitForToast(main.getString(R.string.loadOver));
        assertEquals(4, rows(lost));
        // 2.4 is four rows × 0.6, the calories record writes per row, so the restored rows carry
        // their values and are not doubled.
        assertEquals(2.4, SQLService.getInstance().queryOneDaySumData(User.getUser().getMember_no(), day(lost), 0), 1e-9);
        assertEquals(2, rows(kept));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The pager must gain a page for each day back to the restored one: if lost was 40 days
        // ago, it needs more than 40 pages.
        waitFor(() -> pager.getAdapter().getCount() > daysSince(lost));

        months(main).performItemClick(null, 0, 0); // the same month again
        // No confirm is clicked this time; the month is already held, so the hasLoad toast is
        // expected instead.
        waitForToast(main.getString(R.string.hasLoad));
    }

    /**
     * The dashboard opens while only today has rows, so its pager starts with one page. A month
     * downloaded afterwards must still extend it back to the restored day.
     */
    @Test
    public void aMonthDownloadedAfterThePhoneRecordedTodayGetsItsDayPages() throws Exception {
        ServiceHost host = new ServiceHost();
        Intent login = loggedIn("13320150007");
        record(daysAgo(0), 2);
        MainActivity1 main = open(login);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getCount() == 1); // the dashboard begins at today
        Calendar lost = lastMonth(3);
        record(lost, 4); // last month's rows go to the server and leave this phone
        host.run();
        waitFor(() -> notUploaded() == 0);
        // Deleting the day after the upload leaves its rows only on the server.
        SQLService.getInstance().deleteOneData(User.getUser().getMember_no(), day(lost));

        months(main).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login_r).performClick();
        waitForToast(main.getString(R.string.loadOver));
        waitFor(() -> pager.getAdapter().getCount() > daysSince(lost));
    }

    /**
     * The first heartbeat uploads last month's rows, which are then deleted locally, so the latest
     * dialog is the download prompt. Accepting it must show loadDiagle, hide it when done and
     * restore all 4 rows.
     */
    @Test
    public void theFirstLogInPromptDownloadsEverythingAndItsProgressCloses() throws Exception {
        ServiceHost host = new ServiceHost();
        Intent login = loggedIn("13320150005");
        Calendar lost = lastMonth(3);
        record(lost, 4);
        MainActivity1 main = open(login);
        host.run();
        waitFor(() -> notUploaded() == 0);
        SQLService.getInstance().deleteOneData(User.getUser().getMember_no(), day(lost));

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("服务器有最新的数据，是否下载？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the progress dialog is
        // showing before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.loadDiagle.isShow());
        waitFor(() -> !main.loadDiagle.isShow());
        assertEquals(4, rows(lost));
    }

    /**
     * The member has nothing on the server, so there is no count to wait for. Instead the test
     * waits until no thread is inside a method named getMonths.
     */
    @Test
    public void withNoMonthsOnTheServerTheListStaysEmpty() throws Exception {
        MainActivity1 main = open(loggedIn("13320150006"));
        ListView months = (ListView) popup(main).getContentView().findViewById(R.id.listview);
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().equals("getMonths"))));
        // The fetch's result reaches the list on the main thread; idling delivers it, so the empty
        // adapter is final and not just early.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, months.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ helpers

    private static boolean checked(DatauploadActivity1 screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    /** Mine tab · set up → the settings list · first row (sync data). */
    private static DatauploadActivity1 syncSettings(MainActivity1 main) throws Exception {
        mine(main).findViewById(R.id.set_up).performClick();
        SetUp setUp = open(nextStarted(main));
        ListView list = (ListView) setUp.findViewById(R.id.list);
        // performItemClick is given the row's view as well as its position; the first child is the
        // sync-data row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return open(nextStarted(setUp));
    }

    /** Rows as PedometerService stores them: a walk on that day, ten steps every ten seconds. */
    private static void record(Calendar day, int n) {
        // Each row clones day and moves it 10 s per index, so day itself is never changed. For
        // example, 1001 rows end 10000 s after 8:00, still on the same day.
        for (int i = 0; i < n; i++) {
            Calendar c = (Calendar) day.clone();
            c.add(Calendar.SECOND, 10 * i);
            TrajectoryBean bean = new TrajectoryBean();
            // The date key comes from the row's own time as yyyyMMdd.
            bean.setDate(day(c));
            bean.setTime(c.getTimeInMillis());
            bean.setMovementType(1);
            // Latitude moves 0.0001 per row so that consecutive fixes differ.
            bean.setLatitude(22.54 + i * 0.0001);
            bean.setLongitude(113.95);
            // Per row: 10 steps, 7.9 distance and 0.6 calories; the totals asserted in the tests
            // are multiples of these.
            bean.setStep(10);
            bean.setDistance(7.9);
            bean.setCalories(0.6);
            bean.setAddress("南山区科技园附近");
            SQLService.getInstance().editTrajectory(User.getUser().getMember_no(), bean);
        }
    }

    private static int notUploaded() {
        // A null date with flag 0 returns the rows these tests treat as still waiting for upload;
        // a null list counts as none.
        List<TrajectoryBean> rows = SQLService.getInstance().queryOneDateTrajectory(User.getUser().getMember_no(), null, 0);
        return rows == null ? 0 : rows.size();
    }

    /** The member's points the server holds for the month (all with ""). */
    private static int serverPoints(String month) throws Exception {
        // The length of the DATASET:POINTS array in the getData reply.
        return new JSONObject(post("getData", "member_no", User.getUser().getMember_no(), "movement_time", month))
                .getJSONArray("DATASET:POINTS").length();
    }

    /** The phone's network changes (null: none), and Android says so. */
    private static void network(Integer type) {
        Context app = RuntimeEnvironment.getApplication();
        // An active NetworkInfo of the given type, connected and available, or no active network
        // at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                        true, NetworkInfo.State.CONNECTED));
        // Receivers only learn of the change from the CONNECTIVITY_ACTION broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast on the main thread before network returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** download_btn on the dashboard → the popup of months the server has, once they are there. */
    private static ListView months(MainActivity1 main) throws Exception {
        ListView months = (ListView) popup(main).getContentView().findViewById(R.id.listview);
        // The months arrive asynchronously; waiting for at least one entry lets callers click
        // position 0.
        waitFor(() -> months.getAdapter().getCount() > 0);
        return months;
    }

    private static PopupWindow popup(MainActivity1 main) throws Exception {
        // The dashboard's download button may not exist yet when the screen has just opened.
        waitFor(() -> main.findViewById(R.id.download_btn) != null);
        click(main, R.id.download_btn);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int rows(Calendar day) {
        // Rows stored under that day's yyyyMMdd key; a null list counts as zero.
        List<TrajectoryBean> rows = SQLService.getInstance().queryOneDateTrajectory(User.getUser().getMember_no(), day(day), 0);
        return rows == null ? 0 : rows.size();
    }

    private static String day(Calendar c) {
        // Dates are keyed as yyyyMMdd in the default time zone, the same form record writes.
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private static int daysSince(Calendar c) {
        // Counts whole days, truncated: 8:00 three days ago read at 20:00 today is 3.5 days,
        // giving 3.
        return (int) ((System.currentTimeMillis() - c.getTimeInMillis()) / (24 * 3600 * 1000L));
    }

    /** Eight in the morning on that day of last month. */
    private static Calendar lastMonth(int dayOfMonth) {
        Calendar c = daysAgo(0);
        // From the 31st, stepping back a month clamps to that month's last day before the day is
        // set, so the result stays in the previous month.
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return c;
    }

    /** Eight in the morning, n days ago. */
    private static Calendar daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        // Subtracting days rolls over month and year boundaries.
        c.add(Calendar.DAY_OF_MONTH, -n);
        // A fixed 8:00 with zero seconds and milliseconds leaves room for the 10 s steps of record
        // within the same day.
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}

package com.elvomex.cyclingclub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.activity.record.RecordActvity1;
import com.elvomex.cyclingclub.login.LoginActivity;
import com.elvomex.cyclingclub.view.utils.CalendarView;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;
import com.pelrora.cyclingclub.myhome.DateActivity;
import com.pelrora.cyclingclub.myhome.FramgerList;
import com.pelrora.cyclingclub.myhome.MyHomeActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in server in-process, and driving screens as a user would. */
public final class AppTestSupport {

    private static StandInServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in server once and points the app's server setting at it (again on each
     * call: the setting is JVM-wide, and a test in another sandbox, such as native graphics, points
     * it at that sandbox's server). */
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("cyclingclub.server", "http://127.0.0.1:" + server.port());
    }

    /** Runs the main looper until the condition holds (background threads post their results). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /** The next activity the given screen starts, waiting for it. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The login screen as the launcher opens it. */
    public static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("loginType", "1")).setup().get();
    }

    /** Logs in through the login screen; returns the intent of the main screen. */
    public static Intent logIn(String account, String password) throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.username_edit, account);
        type(login, R.id.password_edit, password);
        click(login, R.id.login_btn1);
        return nextStarted(login);
    }

    /** A four-digit code other than the given one. */
    public static String wrongCode(String code) {
        return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    public static String code(String phoneOrEmail) throws Exception {
        final String[] code = new String[1];
        waitFor(() -> (code[0] = StandInServer.lastCode(phoneOrEmail)) != null);
        return code[0];
    }

    /** Registers a member by phone on the stand-in server, as the registration screens do. */
    public static void registerMember(String phone, String password) throws Exception {
        registerMember(phone, password, "Rider");
    }

    public static void registerMember(String phone, String password, String name) throws Exception {
        post("getCode", "type", "2", "name", phone, "memberNo", "");
        post("regUser", "mobile", phone, "passWord", password, "code", StandInServer.lastCode(phone),
                "memberName", name, "regPoint", "0,0");
    }

    /** A form POST to /bike/<name>.action; returns the reply body. */
    public static String post(String action, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return send("/bike/" + action + ".action", form.toString());
    }

    /** An exchange request to /qiba/JsonRequest, as the app's services send one; returns the reply body. */
    public static String exchange(String service, JSONObject form) throws Exception {
        return send("/qiba/JsonRequest", new JSONObject().put("service", service).put("form", form).toString());
    }

    private static String send(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A track point as PedometerService stores it (no place name known yet) at this hour and
     * minute of the day; a move covers its metres at 5 m/s and a 60 kg rider's kcal. */
    public static void trackPoint(Calendar day, int hour, int minute, int type, double lat, double lng, double metres) {
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        TrajectoryBean point = new TrajectoryBean();
        point.setDate(new SimpleDateFormat("yyyyMMdd").format(time.getTime()));
        point.setTime(time.getTimeInMillis());
        point.setMovementType(type);
        point.setLatitude(lat);
        point.setLongitude(lng);
        point.setAddress("未知地点");
        point.setDistance(metres);
        point.setSpeed(type == 0 ? 0 : 5);
        point.setCalories(metres / 1000 * 60 * 0.55);
        SQLService.getInstance().editTrajectory(User.getUser().getMember_no(), point);
    }

    /** A finger on the day's cell of DateActivity's month grid (a row of weekday names, then six weeks),
     * turned back to last month first if the day lies there. */
    public static void tap(DateActivity dates, Calendar target) {
        if (target.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            click(dates, R.id.calendarLeft);
        }
        CalendarView calendar = (CalendarView) dates.findViewById(R.id.calendar);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(660, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 660);
        Calendar first = (Calendar) target.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + target.get(Calendar.DAY_OF_MONTH) - 1;
        float x = 100 * (cell % 7) + 50, y = 60 + 100 * (cell / 7) + 50;
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Registers a member on the server and logs in through the login screen: the main screen it opens. */
    public static MainActivity1 mainScreen(String phone) throws Exception {
        return open(loggedIn(phone));
    }

    /** Registers a member on the server and logs in through the login screen: the intent of the main screen. */
    public static Intent loggedIn(String phone) throws Exception {
        registerMember(phone, "secret1");
        return logIn(phone, "secret1");
    }

    /** The member's row (member number, token, profile) as the server's log-in answers it. */
    public static JSONObject onServer(String phone) throws Exception {
        return new JSONObject(post("userLogin", "LOGIN_TYPE", "0", "USER_NAME", phone, "PASS_WORD", "secret1"))
                .getJSONArray("DATASET:DS").getJSONObject(0);
    }

    /** Registers a member who does not use this phone; returns the member number. */
    public static String member(String phone) throws Exception {
        registerMember(phone, "secret1");
        return onServer(phone).getString("MEMBER_NO");
    }

    /** The main screen's first tab: the day dashboard. */
    public static MyHomeActivity home(MainActivity1 main) throws Exception {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab0") != null);
        return (MyHomeActivity) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    /** The dashboard's page of the date (yyyyMMdd), once it is on. */
    public static FramgerList dayPage(MainActivity1 main, String date) throws Exception {
        MyHomeActivity home = home(main);
        final FramgerList[] page = new FramgerList[1];
        waitFor(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof FramgerList && date.equals(((FramgerList) f).date) && f.isResumed()) {
                    page[0] = (FramgerList) f;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The "Mine" tab's view on the main screen. */
    public static View mine(MainActivity1 main) throws Exception {
        click(main, R.id.tab3_text);
        final View[] view = new View[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof RecordActvity1 && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** Taps the "Mine" tab's row (0 rankings, 1 goal, 2 shops, 3 devices); the intent it starts. */
    public static Intent mineRow(MainActivity1 main, int position) throws Exception {
        ((ListView) mine(main).findViewById(R.id.list)).performItemClick(null, position, position);
        return nextStarted(main);
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A view of the popup window shown last. */
    public static View inPopup(int id) {
        return popup().getContentView().findViewById(id);
    }

    /** Taps the photo grid's "+" cell (its last) and then a button of the popup it opens. */
    public static void addPhoto(GridView grid, int button) {
        int add = grid.getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        inPopup(button).performClick();
    }

    /** The pictures at these comma-separated URLs, count of them, are served as JPEGs. */
    public static void assertJpegsServed(String urls, int count) throws Exception {
        String[] pictures = urls.split(",");
        assertEquals(count, pictures.length);
        for (String picture : pictures) {
            HttpURLConnection c = (HttpURLConnection) new URL(picture).openConnection();
            try (InputStream in = c.getInputStream()) {
                assertEquals("image/jpeg", c.getContentType());
                assertTrue(in.readAllBytes().length > 0);
            }
        }
    }

    /** Until every exchange request sent so far has been answered and handled. */
    public static void settle() throws Exception {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("exchange-")));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Tests the settings screen opened from the "Mine" tab. settings logs a member in and opens SetUp,
 * and row taps a list position and returns the intent that tap started, which the tests then open
 * or inspect. As the tests use them, position 1 is power saving, 2 is offline maps under zh and
 * the FAQ otherwise, 3 is feedback, 4 is market rating and 5 is about. The power tests read the
 * location service's powerModel field and the app preferences to see a mode take effect. The
 * offline-map tests step the main looper and read each row's label to follow a download.
 */
package com.elvomex.cyclingclub.settings;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.activity.record.SetUp;
import com.elvomex.cyclingclub.service.LoacationService;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.elvomex.cyclingclub.setting.ACitySelectActivity;
import com.elvomex.cyclingclub.setting.AboutActivity;
import com.elvomex.cyclingclub.setting.FaqdetailedActivity;
import com.elvomex.cyclingclub.setting.FaqproblemActivity;
import com.elvomex.cyclingclub.setting.FeedbackActivity;
import com.elvomex.cyclingclub.setting.SavePowerModelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.mine;
import static com.elvomex.cyclingclub.AppTestSupport.popup;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Mine" · set_up: J47 power saving, J48 offline maps (Chinese), J49 FAQ, J50 feedback, J51 rate, J52 about, J53 GPS. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of the login that settings performs.
        startServer();
    }

    /** Logs in and opens the settings from the "Mine" tab. */
    private static SetUp settings(String phone) throws Exception {
        // The phone number is the account the whole test logs in with; each test passes a
        // different one.
        MainActivity1 main = mainScreen(phone);
        mine(main).findViewById(R.id.set_up).performClick();
        return open(nextStarted(main));
    }

    /** Taps a row of the settings list and returns the intent it starts. */
    private static Intent row(SetUp settings, int position) throws Exception {
        ((ListView) settings.findViewById(R.id.list)).performItemClick(null, position, position);
        return nextStarted(settings);
    }

    @Test
    public void thePowerModeChosenPersistsAndReachesTheLocationService() throws Exception {
        SetUp settings = settings("13816000101");
        // the step service the main screen started starts the location service
        LoacationService location = Robolectric.buildService(LoacationService.class).create().get();
        SavePowerModelActivity power = open(row(settings, 1));
        String[] modes = {text(power, R.id.haodian), text(power, R.id.yibanhaodian), text(power, R.id.Nohaodian)};
        assertEquals("High power\nGPS stays on", modes[0]);
        // The lengths pin each label's full text, a title, a newline and a description, without
        // spelling out the second and third labels. For the first: 10 characters for "High power",
        // 1 newline and 12 for "GPS stays on" make 23.
        assertEquals(23, modes[0].length());
        assertEquals(26, modes[1].length());
        assertEquals(20, modes[2].length());
        // High power is the mode checked when nothing has been saved yet.
        assertTrue(((CompoundButton) power.findViewById(R.id.haodian)).isChecked());

        click(power, R.id.Nohaodian);
        waitForToast(power.getString(R.string.lowPower1));
        // The low-power choice is stored as 3 under savePowerType. The 0 is only the fallback
        // returned when the key is absent.
        assertEquals(3, CyclingClubApplication.getInstance().sp.getInt("savePowerType", 0));
        // The service sees the change later, so the test polls its private field through
        // reflection until it reads 3 instead of asserting at once.
        waitFor(() -> (int) ReflectionHelpers.getField(location, "powerModel") == 3);
        // Reopening the screen must show the saved mode checked, so the choice is read back from
        // storage and not held by the earlier activity.
        SavePowerModelActivity again = open(row(settings, 1));
        assertTrue(((CompoundButton) again.findViewById(R.id.Nohaodian)).isChecked());
    }

    @Test
    public void lowPowerPositionsWithoutGpsAndHoldsWhenTheServiceStartsAgain() throws Exception {
        ServiceHost host = new ServiceHost();
        SetUp settings = settings("13816000108");
        // Run after the login, once the main screen has started its services, so host.service can
        // return the running LoacationService.
        host.run();
        LoacationService location = host.service(LoacationService.class);
        click(open(row(settings, 1)), R.id.Nohaodian);
        waitFor(() -> (int) ReflectionHelpers.getField(location, "powerModel") == 3);
        host.steps(12); // walking: standing still, the service cycles GPS whatever the mode
        // In low-power mode a GPS reading must not be stored, so latitude3 stays absent.
        host.fix(22.5400, 113.9500, 1.2f);
        assertEquals(null, CyclingClubApplication.getInstance().sp.getString("latitude3", null));
        // A network-provider reading is stored, and its latitude 22.5400 is written as the string
        // "22.54".
        host.fix(LocationManager.NETWORK_PROVIDER, 22.5400, 113.9500, 1.2f);
        assertEquals("22.54", CyclingClubApplication.getInstance().sp.getString("latitude3", null));
        // the service started again keeps to the saved mode
        location.onDestroy();
        Robolectric.buildService(LoacationService.class).create();
        host.fix(22.5500, 113.9600, 1.2f);
        assertEquals("22.54", CyclingClubApplication.getInstance().sp.getString("latitude3", null));
    }

    /** The download label the city's row shows. */
    private static String progress(ListView cities, int position) {
        // A fresh row view is built for the position, with no recycled view passed in, so the
        // label reflects the adapter's current state for that city.
        return text(cities.getAdapter().getView(position, null, cities), R.id.city_complete_text);
    }

    /** The row of this city in the list. */
    private static int position(ListView cities, String city) {
        // Returns the first row whose city name matches. The caller must name a city the list
        // holds.
        int at = 0;
        while (!city.equals(((OfflineMapCity) cities.getItemAtPosition(at)).getCity())) {
            at++;
        }
        return at;
    }

    @Test
    @Config(qualifiers = "zh")
    public void aCityMapIsDownloadedWithProgressInTheChineseLocale() throws Exception {
        // Under zh, row 2 opens the offline-map city list.
        ACitySelectActivity maps = open(row(settings("13816000102"), 2));
        ListView cities = (ListView) maps.findViewById(R.id.city_list_view);
        assertEquals("离线地图", text(maps, R.id.title));
        assertTrue(cities.getCount() > 1);
        int shenzhen = position(cities, "深圳市");
        View row = cities.getAdapter().getView(shenzhen, null, cities);
        // Clicking a city stores its name and area code in the "login" preferences and then opens
        // the download prompt.
        cities.performItemClick(row, shenzhen, shenzhen);
        assertEquals("深圳市", maps.getSharedPreferences("login", Context.MODE_PRIVATE).getString("cityName", null));
        assertEquals("0755", maps.getSharedPreferences("login", Context.MODE_PRIVATE).getString("areaId", null));

        assertEquals("是否下载“深圳市”城市地图？", text(popup().getContentView(), R.id.tips_text));
        popup().getContentView().findViewById(R.id.download_btn).performClick();
        List<String> shown = new ArrayList<>();
        // Runs main-looper tasks one at a time, at most 100. After each task it records the label
        // only when it differs from the last one recorded, so the list keeps each state once, in
        // order. The loop stops as soon as 安装完成 has been seen.
        for (int i = 0; i < 100 && !shown.contains("安装完成"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            String label = progress(cities, shenzhen);
            if (shown.isEmpty() || !label.equals(shown.get(shown.size() - 1))) {
                shown.add(label);
            }
        }
        // before the download the row shows no state
        assertEquals(Arrays.asList("", "正在下载0%", "正在下载25%", "正在下载50%", "正在下载75%", "正在下载100%",
                "正在解压", "安装完成"), shown);
    }

    @Test
    @Config(qualifiers = "zh")
    public void aSearchNarrowsTheCitiesAndTheCityFoundIsDownloaded() throws Exception {
        ACitySelectActivity maps = open(row(settings("13816000109"), 2));
        ListView cities = (ListView) maps.findViewById(R.id.city_list_view);
        // A Chinese term narrows the list to its single matching city.
        type(maps, R.id.search_edit, "成都");
        click(maps, R.id.search_btn);
        assertEquals(1, cities.getCount());
        assertEquals("成都市", ((OfflineMapCity) cities.getItemAtPosition(0)).getCity());
        // A pinyin term also finds one city, which the download prompt then names as 杭州市.
        type(maps, R.id.search_edit, "hangzhou");
        click(maps, R.id.search_btn);
        assertEquals(1, cities.getCount());
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        assertEquals("是否下载“杭州市”城市地图？", text(popup().getContentView(), R.id.tips_text));
        popup().getContentView().findViewById(R.id.download_btn).performClick();
        waitFor(() -> "安装完成".equals(progress(cities, 0)));
        // a row that showed 杭州市 keeps no label for a city not downloaded
        View done = cities.getAdapter().getView(0, null, cities);
        // Searching 市 widens the list again. Passing done as the recycled view checks that getView
        // resets the label instead of keeping the text left from the download.
        type(maps, R.id.search_edit, "市");
        click(maps, R.id.search_btn);
        assertEquals("", text(cities.getAdapter().getView(position(cities, "北京市"), done, cities),
                R.id.city_complete_text));
    }

    @Test
    public void theFaqListsTheQuestionsAndShowsAnAnswer() throws Exception {
        FaqproblemActivity faq = open(row(settings("13816000103"), 2));
        ListView questions = (ListView) faq.findViewById(R.id.f_listview);
        // The questions arrive later, so the test waits until exactly three are listed before
        // reading the visible child at index 1.
        waitFor(() -> questions.getCount() == 3);
        assertEquals("省电模式有什么区别？", text(questions.getChildAt(1), R.id.faq_title_text));
        questions.performItemClick(null, 1, 1);
        Intent next = nextStarted(faq);
        assertEquals(FaqdetailedActivity.class.getName(), next.getComponent().getClassName());
        FaqdetailedActivity answer = open(next);
        assertEquals("省电模式有什么区别？", text(answer, R.id.title_text));
        // The answer screen shows the tapped question as its title, and its content must begin
        // with the expected opening sentence.
        assertTrue(text(answer, R.id.content_text).startsWith("高耗电模式一直开启GPS"));
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackIsRefused() throws Exception {
        FeedbackActivity feedback = open(row(settings("13816000104"), 3));
        // An empty submission must show the contentText toast and leave the screen open.
        click(feedback, R.id.sure_btn);
        waitForToast(feedback.getString(R.string.contentText));
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.suggestion_content_edit, "Please add a night map");
        click(feedback, R.id.sure_btn);
        waitForToast("反馈成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void rateOpensTheAppsPageInTheMarket() throws Exception {
        Intent market = row(settings("13816000105"), 4);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.elvomex.cyclingclub"), market.getData());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        // Row 5 starts AboutActivity, which must show the version string "1.0".
        Intent about = row(settings("13816000107"), 5);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("Version: 1.0", text(open(about), R.id.version));
    }

    @Test
    public void theGpsSwitchOpensTheLocationSettingsAndMirrorsTheState() throws Exception {
        // The shadow LocationManager decides whether GPS is reported as enabled. It is set before
        // the screen is built, so the box starts checked.
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity1 main = mainScreen("13816000106");
        mine(main).findViewById(R.id.set_up).performClick();
        // Built through an ActivityController rather than open, so the test can pause and resume
        // the screen later.
        ActivityController<SetUp> controller = Robolectric.buildActivity(SetUp.class, nextStarted(main)).setup();
        CheckBox check = (CheckBox) controller.get().findViewById(R.id.g_check);
        assertTrue(check.isChecked());

        // Tapping the box is expected to start the system location-source settings rather than
        // switch GPS here.
        check.performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", nextStarted(controller.get()).getAction());
        // the user turns GPS off there and comes back
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The state is read again on resume, so after pause and resume the box follows the
        // provider, which is now off.
        controller.pause().resume();
        assertFalse(check.isChecked());
    }
}

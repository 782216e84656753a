package com.elvomex.cyclingclub.main;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.PopupWindow;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.login.LoginActivity;
import com.elvomex.cyclingclub.personalcenter.PersonalInformationActivity1;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cyclingclub.service.UpLoadService;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 log out from the profile screen, J9 told the account signed in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }


    /** Main screen · head_img → profile · log_out_btn → the bottom popup's content. */
    private static PersonalInformationActivity1 logOutPopup(MainActivity1 main) throws Exception {
        click(main, R.id.head_img);
        Intent profile = nextStarted(main);
        assertEquals(PersonalInformationActivity1.class.getName(), profile.getComponent().getClassName());
        PersonalInformationActivity1 screen = open(profile);
        click(screen, R.id.log_out_btn);
        return screen;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> stoppedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> stopped = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(i.getComponent().getClassName());
        }
        return stopped;
    }

    private static void assertLoggedOut(Intent next) {
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("loginType"));
        SharedPreferences sp = CyclingClubApplication.getInstance().sp;
        assertNull(sp.getString("USER_NAME", null));
        assertNull(sp.getString("PASS_WORD", null));
        assertNull(sp.getString("USER_ID", null));
        assertFalse(sp.getBoolean("isSave", true));
    }

    @Test
    public void logOutAndWipeStopsServicesSignsOutOfChatAndDeletesLocalData() throws Exception {
        MainActivity1 main = mainScreen("15010100001");
        PersonalInformationActivity1 profile = logOutPopup(main);
        popup().getContentView().findViewById(R.id.zhuxaio1).performClick();

        assertLoggedOut(nextStarted(profile));
        assertTrue(profile.isFinishing());
        assertTrue(main.isFinishing());
        List<String> stopped = stoppedServices();
        assertTrue(stopped.contains(PedometerService.class.getName()));
        assertTrue(stopped.contains(UpLoadService.class.getName()));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertNull(SQLService.getInstance().queryUser1("15010100001"));
    }

    @Test
    public void plainLogOutKeepsLocalDataAndCancelStays() throws Exception {
        MainActivity1 main = mainScreen("15010100002");
        PersonalInformationActivity1 profile = logOutPopup(main);
        popup().getContentView().findViewById(R.id.quxiao).performClick();
        assertFalse(popup().isShowing());
        assertFalse(profile.isFinishing());
        assertNotNull(CyclingClubApplication.getInstance().sp.getString("USER_NAME", null));

        click(profile, R.id.log_out_btn);
        popup().getContentView().findViewById(R.id.zhuxaio2).performClick();
        assertLoggedOut(nextStarted(profile));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertNotNull(SQLService.getInstance().queryUser1("15010100002").getMember_no());
    }

    /** The upload service the main screen started, created and started by Android: one heartbeat. */
    private static ServiceController<UpLoadService> uploadService() throws Exception {
        Intent started = startedService(UpLoadService.class);
        ServiceController<UpLoadService> service = Robolectric.buildService(UpLoadService.class, started)
                .create().startCommand(0, 1);
        waitForHeartbeat();
        return service;
    }

    /** Fires the service's repeating alarm, as AlarmManager does, and delivers the start it makes. */
    private static void alarmFires(ServiceController<UpLoadService> service) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        alarms.getNextScheduledAlarm().operation.send();
        service.withIntent(startedService(UpLoadService.class)).startCommand(0, 2);
    }

    private static Intent startedService(Class<?> type) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError(type + " not started");
    }

    /** Until the exchange reply has been handled on the main thread. */
    private static void waitForHeartbeat() throws Exception {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("exchange-")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog signedInElsewhereDialog() throws Exception {
        waitFor(() -> MESSAGE.equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static final String MESSAGE = "您的帐号在其他客户端登录！";

    @Test
    public void signedInElsewhereTheNextHeartbeatOffersReLogin() throws Exception {
        MainActivity1 main = mainScreen("15010100003");
        ServiceController<UpLoadService> service = uploadService();
        post("userLogin", "LOGIN_TYPE", "0", "USER_NAME", "15010100003", "PASS_WORD", "secret1");
        alarmFires(service);

        AlertDialog dialog = signedInElsewhereDialog();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("重新登录", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertLoggedOut(nextStarted(main));
        assertTrue(main.isFinishing());
        assertTrue(stoppedServices().contains(PedometerService.class.getName()));
    }

    @Test
    public void aHeartbeatWithTheOwnTokenKeepsTheMemberAndExitClearsTheLogin() throws Exception {
        MainActivity1 main = mainScreen("15010100004");
        ServiceController<UpLoadService> service = uploadService();
        assertFalse(MESSAGE.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        post("userLogin", "LOGIN_TYPE", "0", "USER_NAME", "15010100004", "PASS_WORD", "secret1");
        alarmFires(service);
        AlertDialog dialog = signedInElsewhereDialog();
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(CyclingClubApplication.getInstance().sp.getString("USER_NAME", null));
        assertNull(CyclingClubApplication.getInstance().sp.getString("PASS_WORD", null));
    }
}

/*
 * Tests leaving the account two ways: through the log-out popup on the profile screen, and through
 * the dialog shown when the same account logs in elsewhere. Each path is checked for where it
 * sends the member and which preferences it clears. Depending on the choice, it is also checked
 * for stopped services, the chat client's user and the SQLite user row. The signed-in-elsewhere
 * tests drive UpLoadService's heartbeat through ServiceHost and trigger the conflict by posting a
 * second userLogin for the same member.
 */
package com.elvomex.cyclingclub.main;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.login.LoginActivity;
import com.elvomex.cyclingclub.personalcenter.PersonalInformationActivity1;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cyclingclub.service.UpLoadService;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.popup;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.settle;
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

    /**
     * Each getNextStoppedService call takes one intent off the application's stopped-service
     * queue, so the loop drains it, and a later call sees only services stopped afterwards.
     */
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
        // isSave is read with a default of true, so the check passes only if false was actually
        // stored, not merely if the key is gone.
        assertFalse(sp.getBoolean("isSave", true));
    }

    @Test
    public void logOutAndWipeStopsServicesSignsOutOfChatAndDeletesLocalData() throws Exception {
        MainActivity1 main = mainScreen("15010100001");
        PersonalInformationActivity1 profile = logOutPopup(main);
        // zhuxaio1 is the wiping choice: after it, both screens finish, both services stop, the
        // chat client has no user and the SQLite row for the phone is gone.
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
        // quxiao only closes the popup: the profile stays open and the user name stays saved.
        popup().getContentView().findViewById(R.id.quxiao).performClick();
        assertFalse(popup().isShowing());
        assertFalse(profile.isFinishing());
        assertNotNull(CyclingClubApplication.getInstance().sp.getString("USER_NAME", null));

        click(profile, R.id.log_out_btn);
        // zhuxaio2 logs out like zhuxaio1 but leaves the SQLite user row in place.
        popup().getContentView().findViewById(R.id.zhuxaio2).performClick();
        assertLoggedOut(nextStarted(profile));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertNotNull(SQLService.getInstance().queryUser1("15010100002").getMember_no());
    }

    private static AlertDialog signedInElsewhereDialog() throws Exception {
        // Polls until the latest AlertDialog carries the signed-in-elsewhere message;
        // String.valueOf turns the CharSequence message into a String so that equals compares
        // text.
        waitFor(() -> MESSAGE.equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Expected message of the dialog shown when the heartbeat finds the account logged in
     * elsewhere.
     */
    private static final String MESSAGE = "您的帐号在其他客户端登录！";

    @Test
    public void signedInElsewhereTheNextHeartbeatOffersReLogin() throws Exception {
        ServiceHost host = new ServiceHost();
        MainActivity1 main = mainScreen("15010100003");
        host.run(); // the first heartbeat
        settle();
        // A second log-in with the same credentials from outside the app, followed by a fired
        // alarm for UpLoadService's next heartbeat, is what brings the dialog.
        post("userLogin", "LOGIN_TYPE", "0", "USER_NAME", "15010100003", "PASS_WORD", "secret1");
        host.fireAlarm(UpLoadService.class.getName());

        AlertDialog dialog = signedInElsewhereDialog();
        // UpLoadService has stopped itself by the time the dialog shows.
        assertTrue(shadowOf(host.service(UpLoadService.class)).isStoppedBySelf());
        assertEquals("重新登录", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the click lets work queued by the button's handler finish
        // before the log-out is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertLoggedOut(nextStarted(main));
        assertTrue(main.isFinishing());
        assertTrue(stoppedServices().contains(PedometerService.class.getName()));
    }

    @Test
    public void aHeartbeatWithTheOwnTokenKeepsTheMemberAndExitClearsTheLogin() throws Exception {
        ServiceHost host = new ServiceHost();
        MainActivity1 main = mainScreen("15010100004");
        host.run(); // the first heartbeat
        settle();
        // After the first heartbeat and settle, with no other log-in yet, no conflict dialog may
        // appear and the service keeps running.
        assertFalse(MESSAGE.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(shadowOf(host.service(UpLoadService.class)).isStoppedBySelf());

        post("userLogin", "LOGIN_TYPE", "0", "USER_NAME", "15010100004", "PASS_WORD", "secret1");
        host.fireAlarm(UpLoadService.class.getName());
        AlertDialog dialog = signedInElsewhereDialog();
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button finishes the main screen without starting the log-in screen, yet
        // still removes the saved name and password.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(CyclingClubApplication.getInstance().sp.getString("USER_NAME", null));
        assertNull(CyclingClubApplication.getInstance().sp.getString("PASS_WORD", null));
    }
}

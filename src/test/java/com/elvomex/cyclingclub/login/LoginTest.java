/*
 * Drives the log-in screen through one success path and two refusal paths under Robolectric, with
 * startServer called before every test. The success test follows one member from registration to
 * the main screen and checks each place the log-in leaves a trace: the started intent, the saved
 * preferences, the SQLite user row and the chat client's current user. The refusal tests check the
 * toast, and check that no activity starts and, for the wrong password, that no password is saved.
 */
package com.elvomex.cyclingclub.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cylingclub.model.User;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.logIn;
import static com.elvomex.cyclingclub.AppTestSupport.loginScreen;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.registerMember;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void logsInSavesTheMemberAndOpensTheMainScreen() throws Exception {
        registerMember("13900000001", "secret1");
        Intent main = logIn("13900000001", "secret1");
        assertEquals(MainActivity1.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("loginType"));

        // The member number is read from the logged-in User and is then expected unchanged in
        // three places: as the saved USER_ID, in the SQLite row looked up by phone, and as the
        // chat client's current user.
        String memberNo = User.getUser().getMember_no();
        SharedPreferences sp = CyclingClubApplication.getInstance().sp;
        assertEquals("13900000001", sp.getString("USER_NAME", null));
        assertEquals("secret1", sp.getString("PASS_WORD", null));
        assertEquals(memberNo, sp.getString("USER_ID", null));
        assertEquals(memberNo, SQLService.getInstance().queryUser1("13900000001").getMember_no());
        assertEquals(memberNo, EMClient.getInstance().getCurrentUser());
        MainActivity1 screen = open(main);
        // With no sport recorded yet, the run total on the opened main screen reads 0.0 km.
        assertEquals("跑步里程：0.0 km", ((TextView) screen.findViewById(R.id.run_total_text)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndStays() throws Exception {
        registerMember("13900000002", "secret1");
        LoginActivity login = loginScreen();
        type(login, R.id.username_edit, "13900000002");
        type(login, R.id.password_edit, "secret2");
        click(login, R.id.login_btn1);
        waitForToast(login.getString(R.string.PasswordIsError));
        // A refused attempt must leave no next activity and no saved password, so an attempt that
        // still wrote PASS_WORD would fail the second check.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(CyclingClubApplication.getInstance().sp.getString("PASS_WORD", null));
    }

    @Test
    public void emptyAndShortPasswordsAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.username_edit, "13900000003");
        // With the password field empty, the first click yields the empty-password toast. The
        // second click, with a three-character password, yields the length toast, so the length
        // rule rejects three characters.
        click(login, R.id.login_btn1);
        waitForToast(login.getString(R.string.PleaseInputPassword));
        type(login, R.id.password_edit, "123");
        click(login, R.id.login_btn1);
        waitForToast(login.getString(R.string.passwordLength));
        // getNextStartedActivity takes intents off the shadow's queue, so null here means neither
        // click started anything.
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }
}

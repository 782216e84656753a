/*
 * Robolectric tests of e-mail registration and of password resets by SMS code and by e-mail, all
 * against the server started in setUp. The private helpers drive the screens as a user would.
 * registerByEmail and resetBySms type a verification code fetched with code(...) into the forms,
 * assertRefused expects the wrong-password toast on the login screen, and assertLogsIn expects
 * logIn to end on MainActivity1. The SMS test runs under the zh qualifier, so its toasts are
 * matched as Chinese text, while the other tests match English text.
 */
package com.elvomex.cyclingclub.login;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.activity.note.NoteActvity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.logIn;
import static com.elvomex.cyclingclub.AppTestSupport.loginScreen;
import static com.elvomex.cyclingclub.AppTestSupport.code;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.registerMember;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EmailAndPasswordResetTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    private static void assertLogsIn(String account, String password) throws Exception {
        // logIn returns the started intent, and a successful login must target the main screen.
        assertEquals(MainActivity1.class.getName(), logIn(account, password).getComponent().getClassName());
    }

    private static void assertRefused(String account, String password) throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.username_edit, account);
        type(login, R.id.password_edit, password);
        click(login, R.id.login_btn1);
        // A refusal is recognised only by the PasswordIsError toast.
        waitForToast(login.getString(R.string.PasswordIsError));
    }

    /** English locale: register_text opens the e-mail registration. */
    private static void registerByEmail(String email, String password) throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.register_text);
        RegisterUserByEmail register = open(nextStarted(login));
        type(register, R.id.telephonenum_edit, email);
        // The code must be requested before code(email) can return one to type.
        click(register, R.id.yanzhengmaT);
        type(register, R.id.yanzheng_editText, code(email));
        type(register, R.id.newPassword_edit, password);
        type(register, R.id.newPassword_again_edit, password);
        click(register, R.id.find_password_btn);
        // Matched against a literal string, so it holds only for the English texts.
        waitForToast("Mailbox registered success");
    }

    @Test
    public void registersByEmailThenLogsIn() throws Exception {
        registerByEmail("rider@example.com", "secret1");
        assertLogsIn("rider@example.com", "secret1");
    }

    /** Chinese locale: forget_password_text, then the reset by phone. */
    private static void resetBySms(String phone, String password) throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.forget_password_text);
        ForgetPasswordActivity1 choose = open(nextStarted(login));
        // mobileR picks the phone path, while the e-mail test below picks emailR.
        click(choose, R.id.mobileR);
        ForgetPasswordActivity reset = open(nextStarted(choose));
        type(reset, R.id.telephonenum_edit, phone);
        click(reset, R.id.yanzhengmaT);
        // Waiting for this toast ensures the code has been issued before code(phone) reads it.
        waitForToast("验证码已发送");
        type(reset, R.id.yanzheng_editText, code(phone));
        type(reset, R.id.newPassword_edit, password);
        type(reset, R.id.newPassword_again_edit, password);
        click(reset, R.id.find_password_btn);
        waitForToast("密码修改成功");
    }

    /** The saved member row follows the new password, so the notebook finds the member. */
    @Test
    @Config(qualifiers = "zh")
    public void resetsThePasswordWithAnSmsCodeAndTheNotebookStillOpens() throws Exception {
        registerMember("13600000001", "oldpass1");
        assertLogsIn("13600000001", "oldpass1");
        resetBySms("13600000001", "newpass1");
        // The old password must fail before the new one is tried, proving the reset replaced it.
        assertRefused("13600000001", "oldpass1");
        assertLogsIn("13600000001", "newpass1");
        NoteActvity notes = Robolectric.buildActivity(NoteActvity.class).setup().get();
        assertEquals("记事簿", text(notes, R.id.register_text));
    }

    @Test
    public void resetsThePasswordByEmail() throws Exception {
        registerByEmail("reset@example.com", "oldpass1");
        LoginActivity again = loginScreen();
        click(again, R.id.forget_password_text);
        ForgetPasswordActivity1 choose = open(nextStarted(again));
        click(choose, R.id.emailR);
        ForgetPasswordByEmailActivity byEmail = open(nextStarted(choose));
        type(byEmail, R.id.email_edit, "reset@example.com");
        click(byEmail, R.id.register_btn);
        waitForToast(byEmail.getString(R.string.checkEmail));
        // A one-element array, because the lambda may only capture effectively final locals yet
        // the polled message must survive it.
        final String[] mail = new String[1];
        // Polls until the latest message to the address exists and does not contain 验证码, so the
        // code message from registration is not taken for the reset mail.
        waitFor(() -> (mail[0] = StandInServer.lastMessage("reset@example.com")) != null && !mail[0].contains("验证码"));
        // Keeps only the digits of the mail as the new password. For example, a body reading "new
        // password: 482913" gives 482913.
        String newPassword = mail[0].replaceAll("\\D", "");
        assertRefused("reset@example.com", "oldpass1");
        assertLogsIn("reset@example.com", newPassword);
    }

    @Test
    public void unknownEmailIsRefused() throws Exception {
        // Opens the e-mail reset screen directly with an explicit intent; an address never
        // registered must draw the EmailNotBlind toast.
        ForgetPasswordByEmailActivity byEmail = open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), ForgetPasswordByEmailActivity.class));
        type(byEmail, R.id.email_edit, "nobody@example.com");
        click(byEmail, R.id.register_btn);
        waitForToast(byEmail.getString(R.string.EmailNotBlind));
    }
}

/*
 * Exercises the two-screen phone registration under the zh resource qualifier, so the literal
 * Chinese toasts are compared as shown. The first screen takes the phone and the verification code
 * read back through code(phone); the second takes the password twice and a member name. The tests
 * show that a wrong code still reaches the second screen and is refused only when that screen is
 * submitted, while a missing code is refused on the first screen.
 */
package com.elvomex.cyclingclub.login;

import android.content.Intent;

import com.elvomex.cyclingclub.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.code;
import static com.elvomex.cyclingclub.AppTestSupport.loginScreen;
import static com.elvomex.cyclingclub.AppTestSupport.wrongCode;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** Steps 1 and 2 of the phone registration; returns the second screen. */
    private RegisterActivity registerScreen(String phone, boolean rightCode) throws Exception {
        // When rightCode is false, wrongCode(code) is typed instead; as wrongCodeIsRefused shows,
        // the first screen still lets that through to the second.
        LoginActivity login = loginScreen();
        click(login, R.id.register_text);
        RegisterActivity1 first = open(nextStarted(login));
        type(first, R.id.username_edit, phone);
        click(first, R.id.yanzhengmaT);
        // The code is requested by the yanzhengmaT click before it is read back, so code(phone)
        // comes only after that click.
        String code = code(phone);
        type(first, R.id.yanzheng_editText, rightCode ? code : wrongCode(code));
        click(first, R.id.register_btn);
        return open(nextStarted(first));
    }

    private static void fillIn(RegisterActivity second) {
        type(second, R.id.password_editText, "secret1");
        type(second, R.id.passwordagain_editText, "secret1");
        type(second, R.id.regMembername, "Rider");
        click(second, R.id.register_btn);
    }

    @Test
    public void registersByPhoneAndReturnsToLogin() throws Exception {
        RegisterActivity second = registerScreen("13800000001", true);
        fillIn(second);
        waitForToast("注册成功");
        Intent back = nextStarted(second);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // A completed registration sends the member back to LoginActivity with loginType "3".
        assertEquals("3", back.getStringExtra("loginType"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        RegisterActivity second = registerScreen("13800000002", false);
        fillIn(second);
        waitForToast("验证码错误");
    }

    @Test
    public void missingCodeIsRefusedOnTheFirstScreen() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.register_text);
        RegisterActivity1 first = open(nextStarted(login));
        type(first, R.id.username_edit, "13800000003");
        // No code is typed, so the register click is refused on this screen.
        click(first, R.id.register_btn);
        waitForToast("请输入验证码");
    }
}

/*
 * Covers logging in through the third-party buttons on the log-in screen, which first require
 * binding a phone. The imageView3 test binds once, with code, password and repeated password,
 * reaches the main screen and saves the phone as the user name; it then shows a second tap on the
 * same button going straight to the main screen. The imageView2 test shows a wrong code refused on
 * the binding screen.
 */
package com.elvomex.cyclingclub.login;

import android.content.Intent;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.loginScreen;
import static com.elvomex.cyclingclub.AppTestSupport.wrongCode;
import static com.elvomex.cyclingclub.AppTestSupport.code;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ThirdPartyLoginTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void qqLoginBindsAPhoneOnceThenLogsInDirectly() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.imageView3);
        Intent bind = nextStarted(login);
        assertEquals(BandPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The bind intent carries thirdLogintype "4", and the finished binding opens the main
        // screen with loginType "5"; both values are pinned as they stand.
        assertEquals("4", bind.getStringExtra("thirdLogintype"));

        BandPhoneActivity band = open(bind);
        type(band, R.id.telephonenum_edit, "13700000001");
        click(band, R.id.yanzhengmaT);
        type(band, R.id.yanzheng_editText, code("13700000001"));
        type(band, R.id.newPassword_edit, "secret1");
        type(band, R.id.newPassword_again_edit, "secret1");
        click(band, R.id.find_password_btn);
        Intent main = nextStarted(band);
        assertEquals(MainActivity1.class.getName(), main.getComponent().getClassName());
        assertEquals("5", main.getStringExtra("loginType"));
        assertEquals("13700000001", CyclingClubApplication.getInstance().sp.getString("USER_NAME", null));

        // A fresh log-in screen is used for the second tap, and the started activity is now
        // MainActivity1 rather than BandPhoneActivity, so a bound account skips the binding.
        LoginActivity again = loginScreen();
        click(again, R.id.imageView3);
        assertEquals(MainActivity1.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void bindingWithAWrongCodeIsRefused() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.imageView2);
        BandPhoneActivity band = open(nextStarted(login));
        type(band, R.id.telephonenum_edit, "13700000002");
        click(band, R.id.yanzhengmaT);
        String code = code("13700000002");
        // Both password fields are filled and match, so only the code differs from the successful
        // binding, and the refusal comes after find_password_btn.
        type(band, R.id.yanzheng_editText, wrongCode(code));
        type(band, R.id.newPassword_edit, "secret1");
        type(band, R.id.newPassword_again_edit, "secret1");
        click(band, R.id.find_password_btn);
        waitForToast("验证码错误");
    }
}

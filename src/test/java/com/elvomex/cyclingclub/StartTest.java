/*
 * Checks the first launch with no saved login: the welcome screen starts the login screen with
 * login type "1", and that screen, once opened, has username and password fields and a login
 * button.
 */
package com.elvomex.cyclingclub;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.elvomex.cyclingclub.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSavedCredentialsTheLauncherOpensTheLoginScreen() throws Exception {
        // setup() takes the activity through create, start and resume, so whatever the welcome
        // screen starts on launch has been recorded before the next line reads it.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("loginType"));

        LoginActivity login = open(next);
        assertNotNull((EditText) login.findViewById(R.id.username_edit));
        assertNotNull((EditText) login.findViewById(R.id.password_edit));
        assertNotNull((Button) login.findViewById(R.id.login_btn1));
    }
}

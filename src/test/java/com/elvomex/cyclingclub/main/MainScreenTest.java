/*
 * Checks the launcher path for a member already saved by loggedIn: WelcomeActivity goes straight
 * to the main screen with loginType "2", and that screen shows the member's nickname and the ride
 * total from one seeded track point.
 */
package com.elvomex.cyclingclub.main;

import android.content.Intent;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.elvomex.cyclingclub.AppTestSupport.loggedIn;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.trackPoint;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void withASavedMemberTheLauncherOpensTheMainScreen() throws Exception {
        loggedIn("13500000001");
        // The last argument, 12345, comes back on the main screen as a ride total of 12.35 km.
        trackPoint(Calendar.getInstance(), 9, 0, 3, 31.23, 121.47, 12345); // a ride
        // setup() takes WelcomeActivity through its start-up lifecycle, after which the intent it
        // started is read.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("loginType"));
        MainActivity1 main = open(next);
        assertEquals("Rider", text(main, R.id.nickname_text));
        assertEquals("骑行里程：12.35 km", text(main, R.id.ride_total_text));
    }
}

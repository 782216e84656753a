package com.elvomex.cyclingclub.main;

import android.content.Intent;
import android.widget.TextView;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.WelcomeActivity;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.registerMember;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void withASavedMemberTheLauncherOpensTheMainScreen() throws Exception {
        registerMember("13500000001", "secret1");
        logIn("13500000001", "secret1");
        TrajectoryBean ride = new TrajectoryBean();
        ride.setDate("20261201");
        ride.setTime(System.currentTimeMillis());
        ride.setMovementType(3);
        ride.setLatitude(31.23);
        ride.setLongitude(121.47);
        ride.setDistance(12345);
        SQLService.getInstance().editTrajectory(User.getUser().getMember_no(), ride);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("loginType"));
        MainActivity1 main = open(next);
        assertEquals("Rider", ((TextView) main.findViewById(R.id.nickname_text)).getText().toString());
        assertEquals("骑行里程：12.35 km", ((TextView) main.findViewById(R.id.ride_total_text)).getText().toString());
    }
}

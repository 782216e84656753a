/*
 * Covers two parts of the Mine tab. The first is the level and coin counts, which the main screen
 * shows after values are posted to the server. The second is the daily goal, chosen in
 * GoalSettingActivity and then checked in SQLite, on the server through a fresh userLogin
 * response, and in the dashboard ring's goal label. The goal test keeps an ActivityController so
 * the main screen can be stopped while the goal screen is open and restarted afterwards.
 */
package com.elvomex.cyclingclub.main;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.login.GoalSettingActivity;
import com.elvomex.cylingclub.model.Target;
import com.elvomex.cylingclub.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.loggedIn;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.mineRow;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J13 level and coins in the "Mine" tab; J21 the daily goal and the dashboard ring. */
@RunWith(RobolectricTestRunner.class)
public class MineAndGoalTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** A tap inside the view, as a finger gives it. */
    private static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the horizontal middle, one pixel from the top, go through the view's
        // touch handling as a real tap would, which performClick does not.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, 1, 0));
    }

    @Test
    public void mineShowsTheLevelAndCoinsTheServerHolds() throws Exception {
        MainActivity1 main = mainScreen("13721300001");
        String memberNo = User.getUser().getMember_no();
        // after the log-in the member earns 100 experience points (level 2) and 7 coins for sport
        post("updateLevel", "MEMBER_NO", memberNo, "LEVEL_COUNT", "100", "TYPE", "1");
        post("updateKCount", "MEMBER_NO", memberNo, "K_COUNT", "7", "TYPE", "1");

        click(main, R.id.tab3_text);
        // The tab's texts update asynchronously, so the test waits for both values before checking
        // that the level and coins were also saved to preferences as strings.
        waitFor(() -> "LV.2".equals(text(main, R.id.dengjizhi)) && "7".equals(text(main, R.id.kabizhi)));
        assertEquals("2", CyclingClubApplication.getInstance().sp.getString("LEVEL", null));
        assertEquals("7", CyclingClubApplication.getInstance().sp.getString("K_COUNT", null));
    }

    @Test
    public void theGoalChosenInMineIsSavedOnTheServerAndInSqliteAndDrivesTheRing() throws Exception {
        ActivityController<MainActivity1> controller =
                Robolectric.buildActivity(MainActivity1.class, loggedIn("13721300002")).setup();
        MainActivity1 main = controller.get();
        String memberNo = User.getUser().getMember_no();
        // the left menu's row opens the same screen
        click(main, R.id.problem_layout);
        assertEquals(GoalSettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // The Mine tab's row 1 starts the same GoalSettingActivity.
        Intent next = mineRow(main, 1);
        assertEquals(GoalSettingActivity.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping the main screen here lets the later restart and resume refresh it
        // with the saved goal.
        controller.pause().stop();

        GoalSettingActivity goal = open(next);
        // the registered body (170 cm, 60 kg) gives 216 / 306 / 387 kcal for mild / normal / intense
        assertEquals("306", text(goal, R.id.kcal__num_text));
        // right_layout picks the intense level, so the figure moves from the normal 306 to 387.
        tap(goal, R.id.right_layout);
        assertEquals("387", text(goal, R.id.kcal__num_text));
        Thread.sleep(1000); // targets are dated to the second: the new one must be later than the default
        click(goal, R.id.save_btn);
        waitForToast(goal.getString(R.string.goalSettingSuccess));
        assertTrue(goal.isFinishing());

        Target saved = SQLService.getInstance().queryTarget(memberNo);
        // The stored target records level 2 for the intense choice, its 387 calories and the run
        // figure shown on the goal screen.
        assertEquals(2, saved.getTITLE());
        assertEquals("387", saved.getCALORIES());
        assertEquals(text(goal, R.id.run_text), saved.getRUN());

        JSONArray targets = new JSONObject(post("userLogin", "LOGIN_TYPE", "0",
                "USER_NAME", "13721300002", "PASS_WORD", "secret1")).getJSONArray("DATASET:TAGET");
        // Targets come back as an array, and the last entry is expected to be the one just saved.
        JSONObject onServer = targets.getJSONObject(targets.length() - 1);
        assertEquals("2", onServer.getString("TITLE"));
        assertEquals("387", onServer.getString("CALORIES"));
        assertEquals(text(goal, R.id.ride_text), onServer.getString("CYCLING"));

        // back on the main screen, the day page of "my sport" draws its ring against the new goal
        controller.restart().resume();
        click(main, R.id.tab1_text);
        // The label is built from the goalCal string plus the new calories, so it matches whatever
        // text that resource holds.
        String goalLabel = main.getString(R.string.goalCal) + "387KCal";
        waitFor(() -> goalLabel.equals(text(main, R.id.kcal1_text)));
    }
}

/*
 * Tests writing a forum post with text and photos and checks what the server stores. The first
 * test opens the write screen from the forum's ride board and adds a camera photo and an album
 * photo. It then finds the post through the server's getAllDongTai query and at the top of the
 * refreshed list. The second test comes from a workout's share screen with a route picture and the
 * phone's position, and posts to the run board. The third shows that a post missing its title or
 * content never reaches the server.
 */
package com.elvomex.cyclingclub.feed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MediaStoreHost;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.fit.FPostActivity;
import com.elvomex.cyclingclub.fit.PostBarActivity;
import com.elvomex.cyclingclub.fit.TaFragment1;
import com.elvomex.cyclingclub.login.BandEmailActivity;
import com.ixrofen.apppickimagev3.ui.PhotoWallActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static com.elvomex.cyclingclub.AppTestSupport.addPhoto;
import static com.elvomex.cyclingclub.AppTestSupport.assertJpegsServed;
import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.loggedIn;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.feed.Forum.forum;
import static com.elvomex.cyclingclub.MediaStoreHost.camera;
import static com.elvomex.cyclingclub.MediaStoreHost.jpeg;
import static com.elvomex.cyclingclub.MediaStoreHost.picture;
import static com.elvomex.cyclingclub.feed.Forum.list;
import static com.elvomex.cyclingclub.feed.Forum.pullToRefresh;
import static com.elvomex.cyclingclub.feed.Forum.row;
import static com.elvomex.cyclingclub.feed.Forum.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36: a post with text and photos, from the forum's write button and from a workout's share. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** The newest post of a board (sportType 1 ride, 2 run) as the server holds it. */
    private static JSONObject newest(String sportType) throws Exception {
        // Asks for the board's first page and takes element 0, which relies on the server listing
        // its newest post first.
        return new JSONArray(post("getAllDongTai", "pageNow", "1", "sportType", sportType, "isName", "1"))
                .getJSONObject(0);
    }

    @Test
    public void aPostWithACameraAndAnAlbumPhotoShowsAtTheTopOfItsBoard() throws Exception {
        // The camera and album steps below go through MediaStoreHost, so it is installed before
        // the write screen opens.
        MediaStoreHost.install();
        PostBarActivity forum = forum("13812000001");
        click(forum, R.id.xie);
        // A controller is kept, not just the activity, so that the album's reply can later be
        // handed to this same write screen with newIntent.
        ActivityController<FPostActivity> controller = Robolectric.buildActivity(FPostActivity.class,
                nextStarted(forum)).setup();
        FPostActivity write = controller.get();
        GridView photos = write.findViewById(R.id.f_timgs);
        // No board was chosen in the forum, so the write screen is for the ride board.
        assertEquals("Ride world", text(write, R.id.titile));

        // the camera writes its picture where the app asked
        addPhoto(photos, R.id.scene_camera_btn);
        // Answers the camera request opened by the button above, giving the grid its first photo.
        camera(write);

        // the album shows the media store's pictures; one is checked and confirmed
        picture("river.jpg");
        picture("bridge.jpg");
        addPhoto(photos, R.id.scene_photo_btns);
        PhotoWallActivity album = open(nextStarted(write));
        GridView wall = album.findViewById(R.id.photo_wall_grid);
        assertEquals(2, wall.getCount());
        // Checks the second picture, at position 1; only one album picture is chosen.
        wall.performItemClick(wall.getAdapter().getView(1, null, wall), 1, 1);
        click(album, R.id.topbar_right_btn);
        // Confirming the album starts an intent back to the write screen; handing it to the
        // existing activity adds the chosen photo to its grid.
        controller.newIntent(nextStarted(album));
        // One camera photo, one album photo and the "+" cell: 3.
        assertEquals(3, photos.getCount()); // two photos and "+"

        type(write, R.id.title, "Sunday ride");
        type(write, R.id.content, "Forty kilometres along the river");
        click(write, R.id.xie);
        waitForToast("Published successfully");
        // A successful publish closes the write screen.
        assertTrue(write.isFinishing());
        JSONObject stored = newest("1");
        assertEquals("Sunday ride", stored.getString("title"));
        // The stored image field must name two JPEGs the server serves, one per photo added.
        assertJpegsServed(stored.getString("image"), 2);

        // TaFragment1 holds the ride board's list, which loaded before the post was written and so
        // needs a refresh to show it.
        ListView ride = list(forum, TaFragment1.class);
        pullToRefresh(ride);
        waitFor(() -> rows(ride) > 0 && "Sunday ride".equals(text(row(ride, 0), R.id.set_title)));
        assertEquals("Forty kilometres along the river", text(row(ride, 0), R.id.content));
        assertEquals("Rider", text(row(ride, 0), R.id.set_nick));
    }

    @Test
    public void aWorkoutsRouteGoesToTheRunBoardChosenOnTheShareScreenWithMyPosition() throws Exception {
        // Only logged in; this test starts from the share screen, not from the forum.
        loggedIn("13812000002");
        File route = new File(RuntimeEnvironment.getApplication().getCacheDir(), "route.jpg");
        // Writes a JPEG into the cache so the share screen has a real route picture to pass on.
        jpeg(route);
        // as the workout screen's share popup opens it
        BandEmailActivity share = Robolectric.buildActivity(BandEmailActivity.class,
                new Intent().putExtra("imagePath", route.getPath())).setup().get();

        // The share screen starts the write screen for a result and closes itself.
        click(share, R.id.aipaobu_r);
        // The write screen was started for a result, so it is read from the started-for-result
        // record rather than nextStarted.
        Intent writing = shadowOf(share).getNextStartedActivityForResult().intent;
        assertTrue(share.isFinishing());
        FPostActivity write = open(writing);
        assertEquals("Love run", text(write, R.id.titile));
        // Only the route picture and the "+" cell: 2.
        assertEquals(2, ((GridView) write.findViewById(R.id.f_timgs)).getCount()); // the route and "+"
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(113.9510);
        // Feeds a GPS fix to the write screen's location manager before the position button is
        // pressed.
        shadowOf((LocationManager) write.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        click(write, R.id.dingwei);
        // The button's text becomes latitude and longitude with four decimals each: 22.5431 and
        // 113.9510.
        waitFor(() -> "22.5431,113.9510".equals(text(write, R.id.dingwei)));
        type(write, R.id.title, "Evening run");
        type(write, R.id.content, "My route today");
        click(write, R.id.xie);
        waitForToast("Published successfully");

        JSONObject stored = newest("2");
        assertEquals("Evening run", stored.getString("title"));
        assertJpegsServed(stored.getString("image"), 1);
        assertEquals("22.5431", stored.getString("latitude"));
        // The stored longitude drops the trailing zero (113.951), while the address keeps the text
        // as shown on the button.
        assertEquals("113.951", stored.getString("longitude"));
        assertEquals("22.5431,113.9510", stored.getString("address"));
    }

    @Test
    public void aPostWithoutTitleOrContentIsNotSent() throws Exception {
        PostBarActivity forum = forum("13812000003");
        // Choosing the run board first makes the write screen's title read "Love run".
        click(forum, R.id.jh); // the run board
        click(forum, R.id.xie);
        FPostActivity write = open(nextStarted(forum));
        assertEquals("Love run", text(write, R.id.titile));

        // With both fields empty the first check fails on the title, so the content check is not
        // reached.
        click(write, R.id.xie);
        waitForToast("Enter title");
        type(write, R.id.title, "Only a title");
        click(write, R.id.xie);
        // With the title filled, the content check fails next, and the screen stays open.
        waitForToast("Content");
        assertFalse(write.isFinishing());
        // The logged-in member's number is read from shared preferences to query their own posts.
        String memberNo = CyclingClubApplication.getInstance().sp.getString("USER_ID", "");
        // An empty array for this member on the run board shows that neither attempt sent
        // anything.
        assertEquals("[]", post("getAllDongTai", "pageNow", "1", "sportType", "2", "memberNo", memberNo));
    }
}

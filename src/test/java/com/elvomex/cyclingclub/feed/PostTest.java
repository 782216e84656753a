package com.elvomex.cyclingclub.feed;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.elvomex.cyclingclub.CyclingClubApplication;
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
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.logIn;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.registerMember;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.feed.Forum.forum;
import static com.elvomex.cyclingclub.feed.Forum.jpeg;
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

    /**
     * Plays Android's media store: Robolectric's fake media provider keeps the pictures, and the
     * scan Intent asks for when a file Uri goes to the camera (MediaStore.scanFile) answers with a
     * Uri that writes to that file, as a phone's content Uri for the scanned file does.
     */
    private static void mediaStore() {
        final ContentProvider store = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ContentProvider scanning = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return store.query(uri, projection, selection, args, order);
            }

            @Override
            public String getType(Uri uri) {
                return store.getType(uri);
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return store.insert(uri, values);
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return store.delete(uri, selection, args);
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return store.update(uri, values, selection, args);
            }

            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return out;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        scanning.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanning);
    }

    /** Puts a picture into the media store, as a camera app does. */
    private static void picture(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            jpeg(new FileOutputStream(file));
        }
    }

    /** Taps the photo grid's "+" cell and then a button of the popup it opens. */
    private static void addPhoto(FPostActivity write, int button) {
        GridView grid = write.findViewById(R.id.f_timgs);
        int add = grid.getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(button).performClick();
    }

    /** The newest post of a board (sportType 1 ride, 2 run) as the server holds it. */
    private static JSONObject newest(String sportType) throws Exception {
        return new JSONArray(post("getAllDongTai", "pageNow", "1", "sportType", sportType, "isName", "1"))
                .getJSONObject(0);
    }

    /** Fetches each of the post's images from its URL. */
    private static void assertImagesServed(JSONObject post, int count) throws Exception {
        String[] images = post.getString("image").split(",");
        assertEquals(count, images.length);
        for (String image : images) {
            HttpURLConnection c = (HttpURLConnection) new URL(image).openConnection();
            try (InputStream in = c.getInputStream()) {
                assertEquals("image/jpeg", c.getContentType());
                assertTrue(in.readAllBytes().length > 0);
            }
        }
    }

    @Test
    public void aPostWithACameraAndAnAlbumPhotoShowsAtTheTopOfItsBoard() throws Exception {
        mediaStore();
        PostBarActivity forum = forum("13812000001");
        click(forum, R.id.xie);
        ActivityController<FPostActivity> controller = Robolectric.buildActivity(FPostActivity.class,
                nextStarted(forum)).setup();
        FPostActivity write = controller.get();
        assertEquals("Ride world", text(write, R.id.titile));

        // the camera writes its picture where the app asked
        addPhoto(write, R.id.scene_camera_btn);
        Intent camera = shadowOf(write).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        jpeg(new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);

        // the album shows the media store's pictures; one is checked and confirmed
        picture("river.jpg");
        picture("bridge.jpg");
        addPhoto(write, R.id.scene_photo_btns);
        PhotoWallActivity album = open(nextStarted(write));
        GridView wall = album.findViewById(R.id.photo_wall_grid);
        assertEquals(2, wall.getCount());
        wall.performItemClick(wall.getAdapter().getView(1, null, wall), 1, 1);
        click(album, R.id.topbar_right_btn);
        controller.newIntent(nextStarted(album));
        assertEquals(3, ((GridView) write.findViewById(R.id.f_timgs)).getCount()); // two photos and "+"

        type(write, R.id.title, "Sunday ride");
        type(write, R.id.content, "Forty kilometres along the river");
        click(write, R.id.xie);
        waitForToast("Published successfully");
        assertTrue(write.isFinishing());
        JSONObject stored = newest("1");
        assertEquals("Sunday ride", stored.getString("title"));
        assertImagesServed(stored, 2);

        ListView ride = list(forum, TaFragment1.class);
        pullToRefresh(ride);
        waitFor(() -> rows(ride) > 0 && "Sunday ride".equals(text(row(ride, 0), R.id.set_title)));
        assertEquals("Forty kilometres along the river", text(row(ride, 0), R.id.content));
        assertEquals("Rider", text(row(ride, 0), R.id.set_nick));
    }

    @Test
    public void aWorkoutsRouteGoesToTheRunBoardChosenOnTheShareScreenWithMyPosition() throws Exception {
        registerMember("13812000002", "secret1");
        logIn("13812000002", "secret1");
        File route = new File(RuntimeEnvironment.getApplication().getCacheDir(), "route.jpg");
        jpeg(new FileOutputStream(route));
        // as the workout screen's share popup opens it
        BandEmailActivity share = Robolectric.buildActivity(BandEmailActivity.class,
                new Intent().putExtra("imagePath", route.getPath())).setup().get();

        click(share, R.id.aipaobu_r);
        Intent writing = shadowOf(share).getNextStartedActivityForResult().intent;
        assertTrue(share.isFinishing());
        FPostActivity write = open(writing);
        assertEquals("Love run", text(write, R.id.titile));
        assertEquals(2, ((GridView) write.findViewById(R.id.f_timgs)).getCount()); // the route and "+"
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(113.9510);
        shadowOf((LocationManager) write.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        click(write, R.id.dingwei);
        waitFor(() -> "22.5431,113.9510".equals(text(write, R.id.dingwei)));
        type(write, R.id.title, "Evening run");
        type(write, R.id.content, "My route today");
        click(write, R.id.xie);
        waitForToast("Published successfully");

        JSONObject stored = newest("2");
        assertEquals("Evening run", stored.getString("title"));
        assertImagesServed(stored, 1);
        assertEquals("22.5431", stored.getString("latitude"));
        assertEquals("113.951", stored.getString("longitude"));
        assertEquals("22.5431,113.9510", stored.getString("address"));
    }

    @Test
    public void aPostWithoutTitleOrContentIsNotSent() throws Exception {
        PostBarActivity forum = forum("13812000003");
        click(forum, R.id.jh); // the run board
        click(forum, R.id.xie);
        FPostActivity write = open(nextStarted(forum));
        assertEquals("Love run", text(write, R.id.titile));

        click(write, R.id.xie);
        waitForToast("Enter title");
        type(write, R.id.title, "Only a title");
        click(write, R.id.xie);
        waitForToast("Content");
        assertFalse(write.isFinishing());
        String memberNo = CyclingClubApplication.getInstance().sp.getString("USER_ID", "");
        assertEquals("[]", post("getAllDongTai", "pageNow", "1", "sportType", "2", "memberNo", memberNo));
    }
}

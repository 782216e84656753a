/*
 * Covers the notebook of notes ("moods") end to end with Robolectric: writing one with a place and
 * photos, browsing by calendar day, opening its map and photos, deleting it and sharing it. Most
 * tests seed notes straight into SQLService through note(), then reach the notebook from the
 * statistics screen and check rows built by the list's adapter. Screens opened for a result never
 * report back by themselves. Each test therefore feeds the child's result code and intent into the
 * parent's shadow, and write() keeps the intent in adding for that purpose. Assertions also read
 * the stored rows directly, both the note table and its photo table.
 */
package com.elvomex.cyclingclub.notes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.MediaStoreHost;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.activity.note.AddNoteActivity;
import com.elvomex.cyclingclub.activity.note.AddNoteLocationActivity;
import com.elvomex.cyclingclub.activity.note.NoteActvity;
import com.elvomex.cyclingclub.activity.note.NoteLocationActivity;
import com.elvomex.cyclingclub.activity.note.ShareNoteActivity;
import com.elvomex.cyclingclub.personalcenter.SoundImageActivity;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cylingclub.model.MoodPhoto;
import com.elvomex.cylingclub.model.NotesBean;
import com.elvomex.cylingclub.model.User;
import com.pelrora.cyclingclub.myhome.DateActivity;
import com.pelrora.cyclingclub.myhome.HistoryandNoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static com.elvomex.cyclingclub.AppTestSupport.addPhoto;
import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.loggedIn;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.popup;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.tap;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.history.History.RIDE;
import static com.elvomex.cyclingclub.history.History.at;
import static com.elvomex.cyclingclub.history.History.day;
import static com.elvomex.cyclingclub.history.History.statistics;
import static com.elvomex.cyclingclub.history.History.workout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33 write a note; J34 browse, jump to a day, see where, view photos, delete; J35 share. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * The intent that started the latest AddNoteActivity; write() sets it, and it must be set
     * before its result is handed back to the notebook.
     */
    private Intent adding;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void aNoteWithTextPhotosAndItsPlaceIsSavedSentAndShownFirst() throws Exception {
        ServiceHost host = new ServiceHost();
        MainActivity1 main = mainScreen("13370110001");
        // The services start before the fix is given, and the write screen's first address comes
        // from that fix.
        host.run();
        host.fix(22.5400, 113.9500, 0);
        // Seeded a day earlier, so the new note has to sort above it.
        note("Yesterday's note", at(1, 20, 0), "0,0", "家");
        NoteActvity notes = notebook(main);
        AddNoteActivity write = write(notes);
        waitFor(() -> "22.5400,113.9500".equals(text(write, R.id.address_edit))); // from the last fix

        // the place: the map screen shows where the last fix was and hands it back
        click(write, R.id.address_layout);
        // Taken from the shadow so the map screen can be opened from the same intent and its
        // result routed back.
        ShadowActivity.IntentForResult place = shadowOf(write).getNextStartedActivityForResult();
        AddNoteLocationActivity map = open(place.intent);
        waitFor(() -> "22.5400,113.9500".equals(text(map, R.id.address_text)));
        // The map's markers are read from the AMap's private "markers" list.
        List<Marker> markers = ReflectionHelpers.getField(((MapView) map.findViewById(R.id.map_rl)).getMap(), "markers");
        assertEquals(113.95, markers.get(0).getPosition().longitude, 1e-9);
        click(map, R.id.nav_back_btn);
        // The map screen's back button sets its result; passing it here gives the write screen the
        // chosen place.
        shadowOf(write).receiveResult(place.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        type(write, R.id.mood_content_edit, "A windy ride along the bay");
        GridView grid = write.findViewById(R.id.img_grid);
        // Installs a media store that the gallery pick can read, with one picture in it.
        MediaStoreHost.install();
        MediaStoreHost.picture("bay.jpg");
        addPhoto(grid, R.id.scene_photo_btns);
        Intent pick = nextStarted(write);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, // the gallery hands back the store's first picture
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        addPhoto(grid, R.id.scene_camera_btn);
        // Returns the URI of the photo the camera hands back, checked against the stored path
        // later.
        Uri taken = MediaStoreHost.camera(write);
        assertEquals(3, grid.getAdapter().getCount()); // two and "+"

        click(write, R.id.save_note_btn);
        waitForToast("心情记录成功！"); // the stand-in server took the note (sysMood) with its photos
        assertTrue(write.isFinishing());
        // Without this the notebook never learns a note was added and its list would not show the
        // new row.
        shadowOf(notes).receiveResult(adding, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());

        View top = row(notes, 0);
        assertEquals("A windy ride along the bay", text(top, R.id.content_text));
        assertEquals("22.5400,113.9500", text(top, R.id.address_text));
        // The date label of a note from today starts with the prefix meaning "today".
        assertTrue(text(top, R.id.date_text).startsWith("今天"));
        // With two photos the row shows itemImage12 and hides itemImage13.
        assertEquals(View.VISIBLE, top.findViewById(R.id.itemImage12).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.itemImage13).getVisibility());
        assertEquals("Yesterday's note", text(row(notes, 1), R.id.content_text));
        NotesBean saved = SQLService.getInstance().queryMOOD(member(), 0).get(0);
        // The shown place is "22.5400,113.9500", but the stored POINT drops trailing zeros:
        // 22.5400 is kept as 22.54.
        assertEquals("22.54,113.95", SQLService.getInstance().queryMOOD2(saved.getMoodId()).get("POINT"));
        List<String> photos = photos(saved.getMoodId());
        assertEquals(2, photos.size());
        // Photos are stored in the order they were added, so the camera picture comes after the
        // gallery one.
        assertEquals(taken.getPath(), photos.get(1));
    }

    @Test
    public void aNoteWrittenWithAFixKeepsThatPoint() throws Exception {
        ServiceHost host = new ServiceHost();
        NoteActvity notes = notebook(mainScreen("13370110006"));
        host.run();
        host.fix(22.5600, 113.9300, 0);
        AddNoteActivity write = write(notes);
        waitFor(() -> "22.5600,113.9300".equals(text(write, R.id.address_edit)));
        type(write, R.id.mood_content_edit, "Tea by the road");
        click(write, R.id.save_note_btn);
        waitForToast("心情记录成功！");
        shadowOf(notes).receiveResult(adding, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        NotesBean saved = SQLService.getInstance().queryMOOD(member(), 0).get(0);
        assertEquals("22.56,113.93", SQLService.getInstance().queryMOOD2(saved.getMoodId()).get("POINT"));
    }

    @Test
    public void anEmptyNoteIsRefusedAndBackingOutAddsNothing() throws Exception {
        // Clears the service's static last position, so the write screen has no fix to start from.
        PedometerService.beforLatLng = null; // no fix yet
        NoteActvity notes = notebook(mainScreen("13370110002"));
        AddNoteActivity write = write(notes);
        assertEquals("--", text(write, R.id.address_edit)); // no place until one is given
        click(write, R.id.save_note_btn);
        // The address is checked before the text, so an empty note is refused first for its
        // address.
        waitForToast("请输入地址");
        type(write, R.id.address_edit, "南山区");
        click(write, R.id.save_note_btn);
        waitForToast("请输入心情描述");
        assertFalse(write.isFinishing());

        click(write, R.id.nav_back_btn);
        assertTrue(write.isFinishing());
        shadowOf(notes).receiveResult(adding, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        // Backing out adds no row and no stored note; queryMOOD gives null, not an empty list,
        // when nothing is stored.
        assertEquals(0, list(notes).getAdapter().getCount());
        assertEquals(null, SQLService.getInstance().queryMOOD(member(), 0));
        // The empty-notebook message must not appear when nothing was ever added.
        assertFalse(ShadowToast.showedToast("尚未添加心情笔记！"));
    }

    @Test
    public void notesJumpToTheirDayShowWhereTheyWereWrittenAndTheirPhotos() throws Exception {
        Intent login = loggedIn("13370110003");
        // A ride three days back from 09:00; the note written at 09:15 that day is the one whose
        // map shows this ride.
        workout(RIDE, at(3, 9, 0), 40, 12000, 300, 80, "福田区车公庙附近");
        note("Coffee", at(0, 8, 0), "0,0", "家", pictures(4));
        note("Rain all day", at(1, 12, 0), "0,0", "家", pictures(4));
        note("Halfway up the hill", at(3, 9, 15), "22.5400,113.9550", "福田区车公庙附近", pictures(4));
        note("First note", at(5, 12, 0), "0,0", "家", pictures(4));
        NoteActvity notes = notebook(open(login));
        // Rows run newest first: Coffee, Rain all day, Halfway up the hill, First note.
        assertEquals(4, list(notes).getAdapter().getCount());

        // the calendar marks the days with notes; a day picked there scrolls the list to it
        click(notes, R.id.calendar_btn);
        ShadowActivity.IntentForResult calendar = shadowOf(notes).getNextStartedActivityForResult();
        // The calendar receives the days that have notes, newest first, as strings from day().
        assertEquals(Arrays.asList(day(at(0, 0, 0)), day(at(1, 0, 0)), day(at(3, 0, 0)), day(at(5, 0, 0))),
                Arrays.asList(calendar.intent.getStringArrayExtra("date")));
        DateActivity dates = open(calendar.intent);
        tap(dates, at(1, 0, 0));
        shadowOf(notes).receiveResult(calendar.intent, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        // Picking yesterday scrolls the list so that its note, at position 1, is the first visible
        // row.
        waitFor(() -> list(notes).getFirstVisiblePosition() == 1);

        // where the note was written: the ride it was written on, and the note's point
        menu(notes, 2).getContentView().findViewById(R.id.map_btn).performClick();
        NoteLocationActivity where = open(nextStarted(notes));
        assertEquals("福田区车公庙附近", text(where, R.id.address_text));
        assertEquals("09:00-09:41", text(where, R.id.time_text));
        assertEquals("0小时41分", text(where, R.id.timelong_text));
        AMap mapView = ((MapView) where.findViewById(R.id.map_rl)).getMap();
        List<Polyline> lines = ReflectionHelpers.getField(mapView, "polylines");
        assertEquals(3, lines.size()); // its four fixes, the last standing still
        List<Marker> markers = ReflectionHelpers.getField(mapView, "markers");
        // The last marker is the note's own point, 113.9550.
        assertEquals(113.955, markers.get(markers.size() - 1).getPosition().longitude, 1e-9);

        // a note written on a day without track rows: its map opens all the same
        menu(notes, 1).getContentView().findViewById(R.id.map_btn).performClick();
        NoteLocationActivity noTrack = open(nextStarted(notes));
        assertEquals("家", text(noTrack, R.id.address_text));

        // its photos, full screen from the one tapped
        row(notes, 2).findViewById(R.id.itemImage12).performClick();
        SoundImageActivity photos = open(nextStarted(notes));
        // The viewer opens on the tapped picture: itemImage12 is the row's second photo, so the
        // counter reads 2 of 4.
        assertEquals("2/4", text(photos, R.id.number_textview));
        assertEquals(4, ((ViewPager) photos.findViewById(R.id.look_image_viewpager)).getAdapter().getCount());
    }

    @Test
    public void aNoteIsDeletedFromItsMenuAndKeptWhenTheMenuIsLeft() throws Exception {
        Intent login = loggedIn("13370110004");
        note("Keep me", at(0, 8, 0), "0,0", "家");
        note("Delete me", at(2, 8, 0), "0,0", "家", pictures(1));
        NoteActvity notes = notebook(open(login));

        PopupWindow menu = menu(notes, 1);
        long t = SystemClock.uptimeMillis();
        // An ACTION_DOWN on the menu's content closes it; the row count then shows that nothing
        // was deleted.
        menu.getContentView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(menu.isShowing());
        assertEquals(2, list(notes).getAdapter().getCount());

        // Row 1 is "Delete me", the older note and the only one with a photo.
        menu(notes, 1).getContentView().findViewById(R.id.delete_btn).performClick();
        assertEquals(1, list(notes).getAdapter().getCount());
        assertEquals("Keep me", text(row(notes, 0), R.id.content_text));
        ArrayList<NotesBean> left = SQLService.getInstance().queryMOOD(member(), 0);
        assertEquals(1, left.size());
        // The deleted note's photo rows go with it, and the remaining note has none, so the photo
        // query gives null.
        assertEquals(null, SQLService.getInstance().queryMoodPhoto(member()));
        click(notes, R.id.calendar_btn);
        // After the delete, the calendar lists only the day that still has a note.
        assertEquals(Arrays.asList(day(at(0, 0, 0))), Arrays.asList(
                shadowOf(notes).getNextStartedActivityForResult().intent.getStringArrayExtra("date")));
    }

    @Test
    public void aNoteIsSharedAsAPictureOfIt() throws Exception {
        Intent login = loggedIn("13370110005");
        note("Sunset at the pier", at(0, 19, 0), "0,0", "蛇口", pictures(2));
        NoteActvity notes = notebook(open(login));

        menu(notes, 0).getContentView().findViewById(R.id.share_btn).performClick();
        ShareNoteActivity share = open(nextStarted(notes));
        assertEquals("Sunset at the pier", text(share, R.id.share_title_text));
        assertEquals(2, ((GridView) share.findViewById(R.id.pic_gridview)).getAdapter().getCount());
        File picture = new File(Environment.getExternalStorageDirectory(), "screenshot.png");
        // Removed first, so a non-empty file afterwards proves the share button wrote it.
        picture.delete();
        click(share, R.id.share_text);
        PopupWindow sheet = popup();
        assertTrue(sheet.isShowing());
        assertTrue(picture.length() > 0);
        sheet.getContentView().findViewById(R.id.qq_share).performClick();
        assertFalse(sheet.isShowing());
        // Runs the main thread's queued work so that any toast the share posts would have been
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static String member() {
        // The member number of whoever is logged in, used as the key for every stored note and
        // photo.
        return User.getUser().getMember_no();
    }

    /** The notebook: statistics screen from the main screen, then its notebook button. */
    private static NoteActvity notebook(MainActivity1 main) throws Exception {
        // Opens the statistics screen from the main screen, then the notebook that its note button
        // starts.
        HistoryandNoteActivity screen = statistics(main);
        click(screen, R.id.note_btn);
        return open(nextStarted(screen));
    }

    /** The notebook's "write a note" button; the screen it opens for its result. */
    private AddNoteActivity write(NoteActvity notes) throws Exception {
        click(notes, R.id.add_btn);
        // Kept in the field so a test can hand the write screen's result back to this notebook.
        adding = shadowOf(notes).getNextStartedActivityForResult().intent;
        return open(adding);
    }

    private static ListView list(NoteActvity notes) {
        return notes.findViewById(R.id.note_record_list);
    }

    private static View row(NoteActvity notes, int position) {
        ListView list = list(notes);
        // A null convertView makes the adapter build a fresh row from its current data.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens a note's menu (share, map, delete) from its row. */
    private static PopupWindow menu(NoteActvity notes, int position) {
        row(notes, position).findViewById(R.id.option_btn).performClick();
        // popup() returns the menu that the option button has just shown.
        return popup();
    }

    /** A note as the notebook stores it when AddNoteActivity comes back with one. */
    private static void note(String text, Calendar time, String point, String address, File... photos) {
        // Writes a note the way the notebook stores one, and then one photo row per file.
        SQLService sql = SQLService.getInstance();
        HashMap<String, String> mood = new HashMap<>();
        mood.put("MEMBER_NO", member());
        mood.put("MOOD_TEXT", text);
        mood.put("CREATE_TIME", String.valueOf(time.getTimeInMillis()));
        mood.put("POINT", point);
        mood.put("ADDRESS", address);
        sql.addMOOD(mood);
        for (File photo : photos) {
            HashMap<String, String> row = new HashMap<>();
            row.put("MEMBER_NO", member());
            // Each photo row finds its note again by creation time, so every note seeded here uses
            // a distinct time.
            row.put("MOOD_ID", sql.queryMOOD1(String.valueOf(time.getTimeInMillis())).get("MOOD_ID"));
            row.put("MOOD_PHOTO_NAME", "图片");
            row.put("MOOD_PHOTO_PATH", photo.getPath());
            sql.addMOOD_PHOTO(row);
        }
    }

    private static File[] pictures(int n) throws Exception {
        File[] files = new File[n];
        for (int i = 0; i < n; i++) {
            // nanoTime in the name keeps files from separate calls and notes apart in the shared
            // cache directory.
            files[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note" + System.nanoTime() + ".jpg");
            // Fills the file with picture data, so screens that decode photos have something to
            // show.
            MediaStoreHost.jpeg(files[i]);
        }
        return files;
    }

    private static List<String> photos(String moodId) {
        List<String> paths = new ArrayList<>();
        // The member's photo rows, kept in stored order and narrowed to those of one note.
        for (MoodPhoto photo : SQLService.getInstance().queryMoodPhoto(member())) {
            if (photo.getMoodId().equals(moodId)) {
                paths.add(photo.getMoodPhotoPath());
            }
        }
        return paths;
    }
}

/*
 * Drives the shops screens end to end under Robolectric against the test server, which each test
 * starts first. Shops and clubs are made directly on the server through post calls, and then the
 * screens are clicked as a user would. The first test searches, opens a shop's page and its photo
 * gallery, collects and uncollects the shop, and reads the favourites and clubs groups of the
 * shops list. The second fills the open-a-shop form with one photo from the photo wall and one
 * from the camera, then reads the saved shop back from the server. shopsScreen sets main, and
 * reopenShops reads it.
 */
package com.elvomex.cyclingclub.shop;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.MediaStoreHost;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.activity.record.MSearchActivity;
import com.elvomex.cyclingclub.activity.record.OpenShopActivity;
import com.elvomex.cyclingclub.activity.record.ShopActivity;
import com.elvomex.cyclingclub.activity.record.ShopDetailActivity;
import com.elvomex.cyclingclub.fit.GalleryUrlActivity;
import com.ixrofen.apppickimagev3.ui.PhotoWallActivity1;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elvomex.cyclingclub.AppTestSupport.assertJpegsServed;
import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.inPopup;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.member;
import static com.elvomex.cyclingclub.AppTestSupport.mineRow;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.onServer;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.MediaStoreHost.camera;
import static com.elvomex.cyclingclub.MediaStoreHost.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J41 my shops and clubs, search, a shop's page, collect and uncollect; J42 open a shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    /**
     * Set by shopsScreen and read by reopenShops, so reopenShops only works after shopsScreen in
     * the same test.
     */
    private MainActivity1 main;

    @Before
    public void setUp() throws Exception {
        // Every test begins here, so the server is up before any post, onServer or screen call in
        // the test.
        startServer();
    }

    /** Registers and logs in a member; the main screen's "Mine" tab, its shop row: the shops screen. */
    private ShopActivity shopsScreen(String phone) throws Exception {
        main = mainScreen(phone);
        return reopenShops();
    }

    private ShopActivity reopenShops() throws Exception {
        // Each call opens a new ShopActivity from the main screen kept in main. The tests use this
        // to look at the lists again after collecting or uncollecting on another screen.
        return open(mineRow(main, 2));
    }

    /** The names a group of the shops screen lists. */
    private static List<String> names(ShopActivity shops, int group) {
        // In the tests, group 1 holds the collected shops and group 0 the member's own entries of
        // the chosen tab: shops by default, clubs after the club button.
        ExpandableListView list = (ExpandableListView) shops.findViewById(R.id.shoplist);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        // An empty group gives an empty list, not an error, which the size-0 check on group 0
        // relies on.
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            // Each child view is built from the adapter with no convertView and its name read off
            // it, so the list need not be laid out on screen.
            names.add(text(adapter.getChildView(group, i, false, null, list), R.id.name));
        }
        return names;
    }

    private static String openOnServer(String memberNo, String type, String name, String... photos) throws Exception {
        // Sends fixed contact details and at most two photo URLs. A missing photo is sent as an
        // empty string and any photo after the second is ignored, so a shop gets zero, one or two
        // pictures.
        post("addShop", "memberNo", memberNo, "type", type, "shopName", name, "phone", "13721400009",
                "shopLocation", "Harbour Road 3", "shopIntroduce", "Repairs and rentals", "email", "shop@example.com",
                "upload1", photos.length > 0 ? photos[0] : "", "upload2", photos.length > 1 ? photos[1] : "");
        // Looks the new entry up by name with type 2 and takes the first match's shopId. Names
        // must therefore be unique on the server. The same lookup is used for shops of type 0 and
        // clubs of type 1.
        return new JSONArray(post("getShops", "shopName", name, "type", "2")).getJSONObject(0).getString("shopId");
    }

    private static void search(MSearchActivity screen, String text) {
        EditText field = (EditText) screen.findViewById(R.id.search);
        field.setText(text);
        shadowOf(screen).setCurrentFocus(field); // the field a user typed in has the focus
        // The search runs on the editor's search action rather than on a button. Results come back
        // asynchronously, so callers wait on the list's count.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps a cell of a grid as laid out on the screen. */
    private static void tap(GridView grid, int position) {
        // Idles the main looper first so the grid has laid out its cells; otherwise getChildAt
        // could return null for a cell not yet drawn.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void myShopsAndClubsSearchAShopsPageCollectAndUncollect() throws Exception {
        // The photo URLs are built on the test server's address so that the shop page can load
        // them.
        String server = System.getProperty("cyclingclub.server");
        String owner = member("13721400001");
        String front = server + "/files/front.jpg";
        String back = server + "/files/back.jpg";
        // The owner gets Harbour Wheels with two photos and Quay Cycles with none. Only Quay's id
        // is kept, because the viewer collects it directly on the server.
        openOnServer(owner, "0", "Harbour Wheels", front, back);
        String quay = openOnServer(owner, "0", "Quay Cycles");

        // The viewer opens the shops screen before owning a club or collecting anything. Both are
        // made afterwards on the server, so the lists are only checked on screens opened later.
        ShopActivity shops = shopsScreen("13721400002");
        String viewer = onServer("13721400002").getString("MEMBER_NO");
        openOnServer(viewer, "1", "Harbour Riders");
        post("collectShop", "memberNo", viewer, "shopId", quay);

        click(shops, R.id.search);
        MSearchActivity searchScreen = open(nextStarted(shops));
        ListView found = (ListView) searchScreen.findViewById(R.id.list);
        // "Harbour" matches Harbour Wheels and the club Harbour Riders but not Quay Cycles, giving
        // 2. "Nowhere" matches nothing, giving 0, and the full name narrows the list to 1.
        search(searchScreen, "Harbour");
        waitFor(() -> found.getAdapter().getCount() == 2);
        search(searchScreen, "Nowhere");
        waitFor(() -> found.getAdapter().getCount() == 0);
        search(searchScreen, "Harbour Wheels");
        waitFor(() -> found.getAdapter().getCount() == 1);
        // Clicks row 0 with no view, passing the adapter's own item id just as a tap on that row
        // would.
        found.performItemClick(null, 0, found.getAdapter().getItemId(0));

        ShopDetailActivity page = open(nextStarted(searchScreen));
        waitFor(() -> "Harbour Wheels".equals(text(page, R.id.shop_name)));
        assertEquals("Repairs and rentals", text(page, R.id.introduce));
        // Before it is collected, the button shows its collect label.
        assertEquals("收藏", text(page, R.id.col_text));
        GridView photos = (GridView) page.findViewById(R.id.imgs);
        // Idle so the photo grid lays out both cells before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, photos.getChildCount());
        // Tapping the second cell should open the gallery at index 1, with both URLs in the order
        // they were saved.
        photos.getChildAt(1).findViewById(R.id.main_gridView_item_photo).performClick();
        Intent full = nextStarted(page);
        assertEquals(GalleryUrlActivity.class.getName(), page.getPackageManager().resolveActivity(full, 0).activityInfo.name);
        assertArrayEquals(new String[] {front, back}, full.getStringArrayExtra("imgs"));
        assertEquals(1, full.getIntExtra("pages", 0));
        // The gallery is built from that same intent to check that it turns to the tapped page.
        GalleryUrlActivity gallery = Robolectric.buildActivity(GalleryUrlActivity.class, full).setup().get();
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());

        click(page, R.id.col_but);
        // Once the server takes the collect, the label flips to its uncollect text.
        waitFor(() -> "取消收藏".equals(text(page, R.id.col_text)));

        // collected now: it shows under favourites, opens from there, and uncollecting takes it off
        ShopActivity mine = reopenShops();
        // Group 1 lists Quay Cycles, collected on the server, before Harbour Wheels, collected
        // just now. Group 0 is empty because the viewer's only own entry is a club, not a shop.
        waitFor(() -> names(mine, 1).equals(Arrays.asList("Quay Cycles", "Harbour Wheels")));
        assertEquals(0, names(mine, 0).size());
        ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.shoplist);
        // Child 1 of group 1 is Harbour Wheels. Its packed position is turned into a flat row so
        // that the click lands on it even with group headers in between.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        list.performItemClick(null, row, list.getExpandableListAdapter().getChildId(1, 1));
        ShopDetailActivity again = open(nextStarted(mine));
        // Opened from favourites, the page already shows the uncollect label, and tapping it turns
        // the label back.
        waitFor(() -> "取消收藏".equals(text(again, R.id.col_text)));
        click(again, R.id.col_but);
        waitFor(() -> "收藏".equals(text(again, R.id.col_text)));

        ShopActivity after = reopenShops();
        // After uncollecting, only Quay Cycles is left under favourites.
        waitFor(() -> names(after, 1).equals(Arrays.asList("Quay Cycles")));
        // the clubs tab: the viewer's own club
        click(after, R.id.club);
        // On the clubs tab, group 0 holds the club the viewer opened on the server.
        waitFor(() -> names(after, 0).equals(Arrays.asList("Harbour Riders")));
    }

    @Test
    public void openAShopWithPhotosFromTheWallAndTheCamera() throws Exception {
        ShopActivity shops = shopsScreen("13721400003");
        click(shops, R.id.setshop);
        ActivityController<OpenShopActivity> controller = Robolectric.buildActivity(OpenShopActivity.class,
                nextStarted(shops)).setup();
        OpenShopActivity form = controller.get();
        // The empty form shows the storeName string where the shop name goes.
        assertEquals(form.getString(R.string.storeName), text(form, R.id.shop_name));

        click(form, R.id.setshop);
        // Submitting with no name is refused with a toast, and the form stays open for the steps
        // below.
        waitForToast(form.getString(R.string.nameCannotBeEmpty));

        // the "+" cell: pick a picture from the photo wall
        MediaStoreHost.install();
        // These two pictures are what the photo wall lists; the test picks the second one, at
        // index 1.
        picture("bike.jpg");
        picture("shop.jpg");
        GridView photos = (GridView) form.findViewById(R.id.shop_image);
        // Cell 0 is the "+" cell while no photo is chosen. Tapping it opens a popup offering the
        // photo wall or the camera.
        tap(photos, 0);
        inPopup(R.id.scene_photo_btns).performClick();
        PhotoWallActivity1 wall = open(nextStarted(form));
        ((GridView) wall.findViewById(R.id.photo_wall_grid)).performItemClick(null, 1, 1);
        click(wall, R.id.topbar_right_btn);
        // The wall hands its choice back by starting the form again. Feeding that intent to the
        // same controller delivers it as a new intent to the open form.
        controller.newIntent(nextStarted(wall));
        // The count includes the "+" cell, so one photo gives 2 and two photos give 3.
        assertEquals(2, photos.getAdapter().getCount());

        // and one from the camera
        tap(photos, 1);
        inPopup(R.id.scene_camera_btn).performClick();
        camera(form);
        assertEquals(3, photos.getAdapter().getCount());

        type(form, R.id.name, "Lighthouse Bikes");
        type(form, R.id.tel, "13721400003");
        type(form, R.id.address, "Pier 4");
        type(form, R.id.introduce, "Road bikes");
        type(form, R.id.email, "light@example.com");
        click(form, R.id.setshop);
        // The form finishes only after the shop is accepted, so the checks below see it on the
        // server.
        waitFor(form::isFinishing);

        ShopActivity mine = reopenShops();
        // It is a shop, not a club, so it shows in group 0 of the default tab.
        waitFor(() -> names(mine, 0).equals(Arrays.asList("Lighthouse Bikes")));
        JSONObject shop = new JSONArray(post("getShops", "shopName", "Lighthouse Bikes", "type", "2")).getJSONObject(0);
        assertEquals("0", shop.getString("type"));
        assertEquals("Pier 4", shop.getString("shopLocation"));
        // Both photos, the wall's and the camera's, are stored and served back as JPEGs.
        assertJpegsServed(shop.getString("images"), 2);
    }
}

/*
 * Drives the Discover entries and the "Mine" ranking row against a test server brought up before
 * each test. Each test puts its data straight on the server (registrations, uploads through
 * "sysUp", shops and posts through post), then logs in, opens a screen and waits for the
 * asynchronous loads to show that data. Rankings are checked by comparing one member's place with
 * that of a second member whose total is one metre higher. The nearby tests also run the app's
 * services through ServiceHost and feed a GPS fix, so the tracking service holds the member's
 * position before the nearby page opens.
 */
package com.elvomex.cyclingclub.discover;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.activity.record.ShopDetailActivity;
import com.elvomex.cyclingclub.fit.InforActivity;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cylingclub.model.Around;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.activity.record.RankActivity;
import com.elvomex.cyclingclub.friend.FriendGroupActivity;
import com.elvomex.cyclingclub.friend.NewsContextActivity;
import com.elvomex.cylingclub.model.Info_news;
import com.elvomex.cylingclub.model.Ranking;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.exchange;
import static com.elvomex.cyclingclub.AppTestSupport.inPopup;
import static com.elvomex.cyclingclub.AppTestSupport.logIn;
import static com.elvomex.cyclingclub.AppTestSupport.mineRow;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.onServer;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.registerMember;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 rankings, J39 club news, J40 nearby: from the main screen's "Mine" and Discover tabs. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Formatted once when the class loads; every uploaded point carries this same time, the moment
     * the tests run.
     */
    private static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    @Before
    public void setUp() throws Exception {
        // Each test registers its own phone numbers, so no test reads data another one put on the
        // server.
        startServer();
    }

    /** Uploads points (type, steps, metres; dated now) for a registered member, as the sync service does. */
    private static void upload(String phone, int... points) throws Exception {
        // Position 0, 0 is used where a test does not care where the points lie.
        uploadAt(phone, 0, 0, points);
    }

    /** Uploads points (type, steps, metres; dated now, at about lat, lng) for a registered member. */
    private static void uploadAt(String phone, double lat, double lng, int... points) throws Exception {
        JSONObject user = onServer(phone);
        JSONArray rows = new JSONArray();
        // points is read as flat triples, so its length must be a multiple of three: with 1, 4321,
        // 0 one row gets type 1, 4321 steps and 0 metres.
        for (int i = 0; i < points.length; i += 3) {
            // Each row's longitude is moved by i millionths of a degree, and i steps by three, so
            // the rows of one upload lie at lng, lng + 3e-6, lng + 6e-6 and so on.
            rows.put(new JSONObject().put("MOVEMENT_TIME", NOW).put("MOVEMENT_TYPE", points[i])
                    .put("STEP", points[i + 1]).put("DIATANCE", points[i + 2]).put("LATITUDE", lat)
                    .put("LONGITUDE", lng + i * 1e-6));
        }
        // The member number and token are the ones the server issued at registration, read back
        // through onServer.
        JSONObject form = new JSONObject().put("MEMBER_NO", user.getString("MEMBER_NO"))
                .put("TOKEN", user.getString("TOKEN")).put("DATASET:points", rows);
        // Any reply without "MSG":"1" fails here, before a ranking screen could show a confusing
        // result.
        assertTrue(exchange("sysUp", form).contains("\"MSG\":\"1\""));
    }

    /** Registers me and another member, who rides the given metres; uploads my points. */
    private static void twoMembers(String me, String other, int otherRide, int... mine) throws Exception {
        registerMember(me, "secret1");
        registerMember(other, "secret1");
        upload(me, mine);
        // The other member's upload is a single type-3 row with no steps; type-3 metres are what
        // the riding chart shows, so 777002 metres appears as "777.002km".
        upload(other, 3, 0, otherRide);
    }

    /** Logs the member in and opens the main screen on its Discover tab. */
    private static MainActivity1 discover(String phone) throws Exception {
        MainActivity1 main = open(logIn(phone, "secret1"));
        click(main, R.id.tab4_text);
        // The Discover tab's entries are not there at once after the click, so the test waits
        // until the ranking entry exists.
        waitFor(() -> main.findViewById(R.id.paihang_layout) != null);
        return main;
    }

    /** Opens one of Discover's entries. */
    private static FriendGroupActivity entry(MainActivity1 main, int id) throws Exception {
        click(main, id);
        // Each of the three entries used below (rankings, news, nearby) opens a
        // FriendGroupActivity.
        return open(nextStarted(main));
    }

    /**
     * Scans the list for the first Ranking whose MILEAGE equals this raw metre string, such as
     * "888002", and returns its index, or -1 while it is not shown yet.
     */
    private static int rowOf(ListView list, String mileage) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (mileage.equals(((Ranking) list.getAdapter().getItem(i)).getMILEAGE())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void mineRankingRowShowsWalkRunAndRideByPeriodWithMyPlace() throws Exception {
        twoMembers("13913000001", "13913000002", 777002, 1, 4321, 0, 3, 0, 777001);
        MainActivity1 main = open(logIn("13913000001", "secret1"));
        // The first row of the Mine screen opens the ranking page.
        RankActivity rank = open(mineRow(main, 0));

        // The step chart comes up first, with my 4321 steps.
        waitFor(() -> text(rank, R.id.mark).startsWith("My grades: 4321 Steps,Rank No of "));
        rank.findViewById(R.id.menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item with id 7 is chosen; the title check below confirms it switches to the
        // riding chart.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(7));
        click(rank, R.id.yearrank);
        // With the yearly period selected, my 777001 metres show as "777.001km".
        waitFor(() -> text(rank, R.id.mark).startsWith("My grades: 777.001km,Rank No of "));
        assertEquals(rank.getString(R.string.ridingChart), text(rank, R.id.title));
        // The greedy pattern removes everything up to the last space, leaving only the place
        // number, e.g. "...Rank No of 2" gives "2".
        String myPlace = text(rank, R.id.mark).replaceAll(".* ", "");
        ListView list = (ListView) rank.findViewById(R.id.ranklist);
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.score).equals("777.002km")) {
                found = true;
                // The other member, one metre ahead, must hold the place just above mine.
                assertEquals(Integer.parseInt(myPlace) - 1, Integer.parseInt(text(row, R.id.num_rank)));
            }
        }
        // Without this flag the loop's assertion could pass by never running.
        assertTrue(found);
    }

    @Test
    public void discoverRankingPageShowsRideAndRunRankingsWithMyPlace() throws Exception {
        twoMembers("13913000003", "13913000004", 888002, 3, 0, 888001, 2, 0, 88001);
        MainActivity1 main = discover("13913000003");
        // the left menu's row opens the same page
        click(main, R.id.download_layout);
        // The left menu's row asks for the same page through the "Type" extra "paihang".
        assertEquals("paihang", nextStarted(main).getStringExtra("Type"));

        FriendGroupActivity page = entry(main, R.id.paihang_layout);
        ListView ride = (ListView) page.findViewById(R.id.ride_list);
        ListView run = (ListView) page.findViewById(R.id.run_list);
        // Both lists fill asynchronously; the test waits for the other member's ride and my run to
        // appear.
        waitFor(() -> rowOf(ride, "888002") >= 0 && rowOf(run, "88001") >= 0);
        int mine = rowOf(ride, "888001");
        // One metre behind the other rider, my row comes right after theirs.
        assertEquals(rowOf(ride, "888002") + 1, mine);
        // rankMyPlace takes the chart name, the distance in km as text and the 1-based place, here
        // the row index plus one.
        assertEquals(page.getString(R.string.rankMyPlace, page.getString(R.string.ridingChart), "888.001", mine + 1),
                text(page, R.id.ride_mark));
        assertEquals(page.getString(R.string.rankMyPlace, page.getString(R.string.runningChart), "88.001",
                rowOf(run, "88001") + 1), text(page, R.id.run_mark));
    }

    @Test
    public void aMemberWhoUploadedNothingHasNoPlace() throws Exception {
        // This member is registered but uploads nothing, so holds no place on any chart.
        registerMember("13913000005", "secret1");
        FriendGroupActivity page = entry(discover("13913000005"), R.id.paihang_layout);
        page.findViewById(R.id.yearrank).performClick();
        String none = page.getString(R.string.ridingChart) + ": " + page.getString(R.string.noMyGrades);
        // With no grades the mark reads the chart name, ": " and the noMyGrades text.
        waitFor(() -> none.equals(text(page, R.id.ride_mark)));
        // The yearly tab stays marked after its click.
        assertTrue(page.findViewById(R.id.yearrank).isSelected());
    }

    @Test
    public void discoverNewsListsThePublishedItemsAndOpensOne() throws Exception {
        registerMember("13913000006", "secret1");
        FriendGroupActivity page = entry(discover("13913000006"), R.id.zixun_layout);
        ListView news = (ListView) page.findViewById(R.id.news_listview);
        // The server holds two published news items, the newest first.
        waitFor(() -> news.getAdapter().getCount() == 2);
        assertEquals("Evening runs start again", ((Info_news) news.getAdapter().getItem(0)).getTITLE());

        // Position 1 is the second item, opened in the news page.
        news.performItemClick(null, 1, 1);
        NewsContextActivity item = open(nextStarted(page));
        assertEquals("Spring club ride", text(item, R.id.title_text));
        assertEquals("Club office", text(item, R.id.nickname_text));
        // The date is shown exactly as the server stores it.
        assertEquals("2026-03-02 09:00:00", text(item, R.id.date_post_text));
    }

    /** Opens a shop (type "0") or club ("1") where the owner's last upload lies, as the shop screen does. */
    private static void openShop(String owner, String type, String name) throws Exception {
        // The shop's place comes from the owner's last upload; the phone, empty email and intro
        // are filler the form requires.
        post("addShop", "memberNo", onServer(owner).getString("MEMBER_NO"), "type", type, "shopName", name, "phone", "13913000000",
                "email", "", "shopLocation", name + " street", "shopIntroduce", "");
    }

    /** Logs the member in with the tracking service running, gives it a GPS fix and opens Discover's nearby page. */
    private static FriendGroupActivity nearby(String phone, double lat, double lng) throws Exception {
        registerMember(phone, "secret1");
        // Built before login so the services' binders are registered before the app binds them.
        ServiceHost host = new ServiceHost();
        MainActivity1 main = discover(phone);
        // Creates and starts the services the login and the main screen started.
        host.run();
        host.fix(lat, lng, 0);
        // Compared as "lat,lng" text; the fix must have reached the service's static position
        // before the nearby page opens.
        assertEquals(lat + "," + lng, PedometerService.nowLatLng.latitude + "," + PedometerService.nowLatLng.longitude);
        return entry(main, R.id.fujin_layout);
    }

    /** Picks a distance in the distance popup. */
    private static void distance(FriendGroupActivity page, int item) {
        click(page, R.id.switchover_btn);
        ListView choices = (ListView) inPopup(R.id.content);
        // The item index picks the distance: 0 is 500 m and 5 is 100 km, as the tests below show.
        choices.performItemClick(null, item, item);
    }

    /** The map's info window, clicked once its texts are in. */
    private static String clickInfoWindow(FriendGroupActivity page) throws Exception {
        MapView map = (MapView) page.findViewById(R.id.map_img);
        // The info window is taken to be the map view's last child.
        View window = map.getChildAt(map.getChildCount() - 1);
        // The window's texts fill in later, so the test waits until the name is there before
        // clicking.
        waitFor(() -> !text(window, R.id.store_name_text).isEmpty());
        window.performClick();
        return text(window, R.id.store_name_text);
    }

    @Test
    public void nearbyShopsClubsAndPostsOpenTheShopOrTheMember() throws Exception {
        registerMember("13913000007", "secret1");
        registerMember("13913000008", "secret1");
        // Uploads place each owner: their shops and club are opened where these points lie.
        uploadAt("13913000007", 29.6500, 91.1000, 3, 0, 1000);
        uploadAt("13913000008", 29.8500, 91.3000, 3, 0, 1000); // about 30 km away
        openShop("13913000007", "0", "Pier Cycles");
        openShop("13913000007", "1", "Coast Riders");
        openShop("13913000008", "0", "Hill Bikes");
        String author = onServer("13913000008").getString("MEMBER_NO");
        // A post by the second member, a few hundredths of a degree from the viewer.
        post("addDongTai", "memberNo", author, "title", "Puncture", "content", "Anyone with a pump here?",
                "type", "1", "sportType", "1", "latitude", "29.6550", "longitude", "91.1050", "address", "Pier 3");
        FriendGroupActivity page = nearby("13913000009", 29.6510, 91.1010);
        ListView shops = (ListView) page.findViewById(R.id.around1_list);

        click(page, R.id.find_shop);
        // At the default distance only the nearby shop shows; the one about 30 km away does not.
        waitFor(() -> shops.getAdapter().getCount() == 1);
        assertEquals("Pier Cycles", ((Around) shops.getAdapter().getItem(0)).getSHOP_NAME());
        // Picking the shop shows its info window on the map.
        shops.performItemClick(null, 0, 0);
        assertEquals("Pier Cycles", clickInfoWindow(page));
        Intent shop = nextStarted(page);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(((Around) shops.getAdapter().getItem(0)).getSHOP_ID(), shop.getStringExtra("shopId"));
        // The "type" extra is true for a shop; a club below gets false.
        assertTrue(shop.getBooleanExtra("type", false));
        distance(page, 5); // 100 km
        // At 100 km the far shop is listed too, as the second row.
        waitFor(() -> shops.getAdapter().getCount() == 2);
        assertEquals("Hill Bikes", ((Around) shops.getAdapter().getItem(1)).getSHOP_NAME());

        click(page, R.id.find_club);
        // The club list replaces the shop list, so the test waits for its single row by name.
        waitFor(() -> shops.getAdapter().getCount() == 1
                && "Coast Riders".equals(((Around) shops.getAdapter().getItem(0)).getSHOP_NAME()));
        shops.getAdapter().getView(0, null, shops).findViewById(R.id.button).performClick();
        Intent club = nextStarted(page);
        assertEquals(ShopDetailActivity.class.getName(), club.getComponent().getClassName());
        assertFalse(club.getBooleanExtra("type", true));

        click(page, R.id.find_talkabout);
        ListView posts = (ListView) page.findViewById(R.id.around2_list);
        waitFor(() -> ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Position 1 is the first post, behind the header row; the map's camera then moves to the
        // post's place.
        posts.performItemClick(null, 1, 0); // the list's header row comes first
        LatLng camera = ((MapView) page.findViewById(R.id.map_img)).getMap().getCameraPosition().target;
        // The camera target printed as doubles gives "29.655,91.105".
        assertEquals("29.655,91.105", camera.latitude + "," + camera.longitude);
        assertEquals("Rider", clickInfoWindow(page));
        Intent member = nextStarted(page);
        assertEquals(InforActivity.class.getName(), member.getComponent().getClassName());
        // The info window of a post opens its author's profile by member number.
        assertEquals(author, member.getStringExtra("memberNo"));
    }

    @Test
    public void nothingNearbyWithinTheChosenDistance() throws Exception {
        FriendGroupActivity page = nearby("13913000010", 45.1234, 87.6543);
        distance(page, 0); // 500 m: the shops are looked for again
        assertEquals("500m", text(page, R.id.down_text));
        // With nothing within 500 m a toast gives the distance followed by the displayShop text.
        waitForToast("500" + page.getString(R.string.displayShop));

        click(page, R.id.find_talkabout);
        ListView posts = (ListView) page.findViewById(R.id.around2_list);
        // The post list is read only after the loading dialog has closed, so an empty result is
        // final.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount());
    }
}

/*
 * Tests the forum boards and a post's detail page against a test server started before each test.
 * Posts, floors and comments are written straight to the server, then the app's lists are driven
 * through Forum's helpers (pull to refresh, scroll to the end, tap, drag) and checked once their
 * asynchronous loads finish. The detail page is one list whose last header row is the post itself
 * and whose data rows are its floors, each with a nested list of comments.
 */
package com.elvomex.cyclingclub.feed;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.fit.FitDetailActivity;
import com.elvomex.cyclingclub.fit.GalleryUrlActivity;
import com.elvomex.cyclingclub.fit.PostBarActivity;
import com.elvomex.cyclingclub.fit.TaFragment1;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.member;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.feed.Forum.drag;
import static com.elvomex.cyclingclub.feed.Forum.forum;
import static com.elvomex.cyclingclub.feed.Forum.list;
import static com.elvomex.cyclingclub.feed.Forum.pullToRefresh;
import static com.elvomex.cyclingclub.feed.Forum.row;
import static com.elvomex.cyclingclub.feed.Forum.rows;
import static com.elvomex.cyclingclub.feed.Forum.scrollToEnd;
import static com.elvomex.cyclingclub.feed.Forum.tapRow;
import static com.elvomex.cyclingclub.feed.Forum.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37: the boards (pinned posts, refresh, more pages), a post with its floors and comments, its images. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** Opens the forum as a new member and the ride board's newest post. */
    private static FitDetailActivity newestPost(String phone) throws Exception {
        // A fresh member is used as the reader, so its own floors are told apart from the
        // author's.
        PostBarActivity forum = forum(phone);
        ListView ride = list(forum, TaFragment1.class);
        waitFor(() -> rows(ride) > 0);
        // Row 0 is the board's newest post.
        tapRow(ride, 0);
        FitDetailActivity post = open(nextStarted(forum));
        // The post's texts arrive after the page opens, so the title being filled marks it loaded.
        waitFor(() -> !text(header(post), R.id.title).isEmpty());
        return post;
    }

    private static ListView floors(FitDetailActivity post) {
        return post.findViewById(R.id.floor);
    }

    /** The comments shown under a floor. */
    private static ListAdapter comments(View floor) {
        // Each floor row holds its comments in a nested list.
        return ((ListView) floor.findViewById(R.id.child)).getAdapter();
    }

    /** The text at the end of a list: whether more can be loaded. */
    private static String footer(ListView list) {
        // Reads the list's last position, which must be a TextView footer, e.g. "All loaded" once
        // no page is left.
        return ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString();
    }

    /** The post shown above its floors. */
    private static View header(FitDetailActivity post) {
        ListView floors = floors(post);
        // The post is the last header row, at index header count minus one.
        return floors.getAdapter().getView(floors.getHeaderViewsCount() - 1, null, floors);
    }

    @Test
    public void theBoardShowsItsPinnedPostAndNewPostsOnRefreshAndPageByPage() throws Exception {
        PostBarActivity forum = forum("13812000011");
        ListView ride = list(forum, TaFragment1.class);
        // The pinned posts sit in their own list inside the board's last header row.
        ListView pinned = ride.getAdapter().getView(ride.getHeaderViewsCount() - 1, null, ride).findViewById(R.id.topList);
        waitFor(() -> pinned.getCount() == 1);
        assertEquals("Ride world", text(row(pinned, 0), R.id.set_title));
        assertEquals(View.VISIBLE, row(pinned, 0).findViewById(R.id.set_main).getVisibility());

        String author = member("13812000012");
        for (int i = 1; i <= 11; i++) {
            // Eleven posts on board "1", one more than a page holds.
            write(author, "1", "Loop " + i);
        }
        pullToRefresh(ride);
        // A page holds ten, newest first: "Loop 11" down to "Loop 2".
        waitFor(() -> rows(ride) == 10 && "Loop 11".equals(text(row(ride, 0), R.id.set_title)));
        assertEquals("Loop 2", text(row(ride, 9), R.id.set_title));

        scrollToEnd(ride);
        waitFor(() -> rows(ride) > 10);
        // The second page starts with the oldest, "Loop 1".
        assertEquals("Loop 1", text(row(ride, 10), R.id.set_title));
        // on to the last page, which has fewer than ten posts; then nothing more is asked for
        while (!"All loaded".equals(footer(ride))) {
            int shown = rows(ride);
            scrollToEnd(ride);
            // Each round waits for more rows or for the footer to read "All loaded".
            waitFor(() -> rows(ride) > shown || "All loaded".equals(footer(ride)));
        }
        int all = rows(ride);
        drag(ride, ride.getHeight() - 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging after the last page must not load anything more.
        assertEquals(all, rows(ride));
    }

    @Test
    public void aMemberRepliesToAPostCommentsOnAFloorAndFiltersTheAuthorsFloors() throws Exception {
        String author = member("13812000021");
        write(author, "1", "Night ride");
        // The first entry of page 1 is taken as the post just written, and its dtId is kept for
        // floors and comments.
        String dtId = new JSONArray(post("getAllDongTai", "pageNow", "1", "sportType", "1", "memberNo", author))
                .getJSONObject(0).getString("dtId");
        // The author's own floor, which shows the author mark.
        post("addFloor", "dtId", dtId, "memberNo", author, "floorContent", "Meet at the bridge");
        FitDetailActivity detail = newestPost("13812000022");
        assertEquals("Night ride text", text(header(detail), R.id.content));
        ListView floors = floors(detail);
        waitFor(() -> rows(floors) == 1);
        assertEquals("Meet at the bridge", text(row(floors, 0), R.id.content));
        // Floors are numbered from 2.
        assertEquals("No. 2 Floor", text(row(floors, 0), R.id.floor_count));
        assertEquals(View.VISIBLE, row(floors, 0).findViewById(R.id.louzhu).getVisibility());

        // an empty reply is not sent; a reply becomes the next floor
        int toasts = ShadowToast.shownToastCount();
        // Clicking with an empty box sends nothing; the toast count below shows only the second
        // click published.
        click(detail, R.id.post);
        type(detail, R.id.hcontent, "Count me in");
        click(detail, R.id.post);
        waitForToast("Published successfully");
        waitFor(() -> rows(floors) == 2);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Count me in", text(row(floors, 1), R.id.content));
        // The reader's floor has no author mark.
        assertEquals(View.GONE, row(floors, 1).findViewById(R.id.louzhu).getVisibility());

        // a comment on the author's floor
        row(floors, 0).findViewById(R.id.reply).performClick();
        // Reply on floor row 0 aims the box at that floor, named in the hint.
        assertEquals("Reply 2 Floor", ((EditText) detail.findViewById(R.id.hcontent)).getHint().toString());
        type(detail, R.id.hcontent, "See you there");
        click(detail, R.id.post);
        waitFor(() -> comments(row(floors, 0)).getCount() == 1);
        View comment = comments(row(floors, 0)).getView(0, null, floors);
        assertEquals("Rider: ", text(comment, R.id.comment_name_text));
        assertEquals("See you there", text(comment, R.id.comment_content_text));

        // more comments than a floor brings along load on request
        String floorId = String.valueOf(floors.getItemIdAtPosition(floors.getHeaderViewsCount()));
        for (String more : new String[] {"Two", "Three", "Four"}) {
            post("addComment", "dtId", dtId, "memberNo", author, "floorId", floorId, "cContent", more);
        }
        // A refresh is needed for the floor to show the three comments added on the server.
        pullToRefresh(floors);
        // Four comments now sit on the floor; the count text tells of the one not yet shown.
        waitFor(() -> "还有1条回复...".equals(text(row(floors, 0), R.id.cCount)));
        View first = row(floors, 0);
        first.findViewById(R.id.cCount).performClick();
        waitFor(() -> comments(first).getCount() == 4);
        // Once all comments are loaded the count text is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.cCount).getVisibility());

        // only the author's floors
        click(detail, R.id.islz);
        // The islz toggle keeps only the author's floors; clicking it again brings both back.
        waitFor(() -> rows(floors) == 1);
        assertEquals("Meet at the bridge", text(row(floors, 0), R.id.content));
        click(detail, R.id.islz);
        waitFor(() -> rows(floors) == 2);

        click(detail, R.id.jiantou);
        // The jiantou button closes the page.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void thePostsImagesOpenFullScreen() throws Exception {
        String author = member("13812000031");
        // Image URLs point at the test server, whose address comes from the cyclingclub.server
        // property.
        String files = System.getProperty("cyclingclub.server") + "/files/";
        write(author, "1", "Two views", files + "a.jpg", files + "b.jpg");
        FitDetailActivity post = newestPost("13812000032");
        LinearLayout images = header(post).findViewById(R.id.imgsb);
        assertEquals(2, images.getChildCount());

        images.getChildAt(1).performClick();
        // The image opens through the "IMAGE_VIEW" action, resolved by the package manager below.
        Intent view = shadowOf(post).getNextStartedActivity();
        assertEquals("IMAGE_VIEW", view.getAction());
        assertEquals(GalleryUrlActivity.class.getName(),
                post.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The gallery is built from the same intent so it gets the image list and the clicked
        // index.
        GalleryUrlActivity gallery = Robolectric.buildActivity(GalleryUrlActivity.class, view).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager starts at index 1, the image that was clicked.
        assertEquals(1, pager.getCurrentItem());
    }
}

/*
 * Checks that a member's home page, reached from one of their posts, shows their profile and all
 * their posts. An author writes twelve posts: Trips 1 to 11 on the ride board and Trip 12 on the
 * run board. A second member switches the forum to the run board, opens Trip 12 and goes on to its
 * author's page. That page lists the author's posts from both boards, ten per page, and loads the
 * rest when the list is scrolled to its end.
 */
package com.elvomex.cyclingclub.feed;

import android.content.Intent;
import android.widget.ListView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.fit.FitDetailActivity;
import com.elvomex.cyclingclub.fit.InforActivity;
import com.elvomex.cyclingclub.fit.PostBarActivity;
import com.elvomex.cyclingclub.fit.RunFragment;
import com.elvomex.cyclingclub.fit.UserFitFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.member;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.feed.Forum.forum;
import static com.elvomex.cyclingclub.feed.Forum.list;
import static com.elvomex.cyclingclub.feed.Forum.row;
import static com.elvomex.cyclingclub.feed.Forum.rows;
import static com.elvomex.cyclingclub.feed.Forum.scrollToEnd;
import static com.elvomex.cyclingclub.feed.Forum.tapRow;
import static com.elvomex.cyclingclub.feed.Forum.write;
import static org.junit.Assert.assertEquals;

/** J38: a member's home page, opened from their post: profile and their posts on both boards. */
@RunWith(RobolectricTestRunner.class)
public class MemberPageTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server before each test; the posts written below and the screens' requests go
        // to it.
        startServer();
    }

    @Test
    public void theAuthorsPageShowsTheirProfileAndAllTheirPosts() throws Exception {
        // The author only writes posts through the server and never opens a screen.
        String author = member("13812000041");
        // Only i == 12 gets sportType "2", so Trip 12 is the author's single run post and the
        // other eleven go to the ride board.
        for (int i = 1; i <= 12; i++) {
            write(author, i == 12 ? "2" : "1", "Trip " + i);
        }
        // A different phone number, so the page is opened by someone other than the author.
        PostBarActivity forum = forum("13812000042");
        // Switches the forum to the run board, where Trip 12 is the author's only post.
        click(forum, R.id.jh);
        ListView run = list(forum, RunFragment.class);
        // The list fills in the background; rows(run) > 0 is checked first so that row(run, 0) is
        // only read once a row exists.
        waitFor(() -> rows(run) > 0 && "Trip 12".equals(text(row(run, 0), R.id.set_title)));
        tapRow(run, 0);
        // Tapping the row starts the post's detail screen, which is then opened from that intent.
        FitDetailActivity detail = open(nextStarted(forum));
        waitFor(() -> "Trip 12".equals(text(detail, R.id.title)));

        // The next intent must carry the author's memberNo, not the viewer's, since it decides
        // whose page opens.
        click(detail, R.id.hend);
        Intent page = nextStarted(detail);
        assertEquals(author, page.getStringExtra("memberNo"));
        InforActivity home = open(page);
        assertEquals("RIDER's personal homepage", text(home, R.id.titile));
        assertEquals("Rider", text(home, R.id.nick));
        // The hobby is filled in later than the title and nickname, so it is waited for rather
        // than asserted at once.
        waitFor(() -> "Ride".equals(text(home, R.id.fond_sport))); // the hobby on the profile: ride
        assertEquals("", text(home, R.id.user_sum)); // no introduction written yet

        // their posts, newest first, from both boards; the last page holds the rest
        click(home, R.id.jh);
        ListView posts = list(home, UserFitFragment.class);
        // The first page holds ten posts, newest first across both boards: Trip 12 down to Trip 3.
        waitFor(() -> rows(posts) == 10);
        assertEquals("Trip 12", text(row(posts, 0), R.id.set_title));
        assertEquals("Trip 3", text(row(posts, 9), R.id.set_title));
        // Reaching the footer asks for the next page, which holds Trips 2 and 1, so the count
        // grows from 10 to 12.
        scrollToEnd(posts);
        waitFor(() -> rows(posts) == 12);
        assertEquals("Trip 1", text(row(posts, 11), R.id.set_title));
    }
}

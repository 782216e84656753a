/*
 * Follows a friend on their own page: their day's workouts, and where they are on the map. The
 * friend uploads four trajectory points, three of them a ride, and the two members become contacts
 * through the chat service. Tapping the friend on the friend list opens their page, which lists
 * the day's ride with its distance. Once this phone's command message reaches the friend, the
 * friend shares a position with this member only, and the map in the page's header is expected to
 * move there.
 */
package com.elvomex.cyclingclub.friends;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.activity.active.AddFriendActivity;
import com.elvomex.cyclingclub.activity.active.FriendTracActivity;
import com.elvomex.cyclingclub.adapter.AddressAdapter;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.User;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.OtherPhone;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.mainScreen;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.newPhone;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.openFrom;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J45: a friend's day, downloaded through the sync service, and their live position on the map. */
@RunWith(RobolectricTestRunner.class)
public class FollowFriendTest {

    @Before
    public void setUp() throws Exception {
        newPhone();
    }

    @Test
    public void aFriendsRideTodayAndThePositionTheirPhoneSendsShowOnTheirPage() throws Exception {
        OtherPhone pat = new OtherPhone("13815000032", "Pat");
        // Points 10, 9 and 8 minutes ago are type 3 with 0, 600 and 700 metres; together they make
        // the ride whose distance is 1.3 km.
        pat.upload("[" + point(12, 0, 31.2300, 0) + "," + point(10, 3, 31.2300, 0) + "," + point(9, 3, 31.2354, 600)
                + "," + point(8, 3, 31.2417, 700) + "]");
        // The host is made before the main screen and run only after it opens; the day's rows
        // below are expected to come through the sync it runs.
        ServiceHost host = new ServiceHost();
        MainActivity1 main = mainScreen("13815000031", "Quin");
        host.run();
        String me = User.getUser().getMember_no();
        // This phone asks and the friend accepts, so both become contacts.
        EMClient.getInstance().contactManager().addContact(pat.memberNo, "");
        pat.chat.contactManager().acceptInvitation(me);

        AddFriendActivity friends = openFrom(main, R.id.friends_layout);
        ListView list = friends.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Tapping the first friend starts their page, carrying their member number as the "id"
        // extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent follow = nextStarted(friends);
        assertEquals(pat.memberNo, follow.getStringExtra("id"));
        FriendTracActivity page = open(follow);
        assertEquals("Pat", text(page, R.id.title));

        ListView day = page.findViewById(R.id.myhomeList);
        // The list has a header, so its adapter is a HeaderViewListAdapter; unwrapping it indexes
        // the day's rows without the header offset.
        AddressAdapter rows = (AddressAdapter) ((HeaderViewListAdapter) day.getAdapter()).getWrappedAdapter();
        // A one-element array, because the lambda below cannot assign a local variable; it stays
        // at -1 until a type "3" row shows.
        final int[] ride = {-1};
        waitFor(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                if (((ExerciseDataBean) rows.getItem(i)).getExerciseType().equals("3")) {
                    ride[0] = i;
                }
            }
            return ride[0] >= 0;
        });
        // The label expected for exercise type "3".
        assertEquals("骑行", text(rows.getView(ride[0], null, day), R.id.type));
        // 600 m + 700 m = 1300 m, shown as "1.3km".
        assertEquals("1.3km", text(rows.getView(ride[0], null, day), R.id.distance));

        // Opening the page is expected to send the friend a command message, recorded as "cmd" and
        // this phone's member number.
        waitFor(() -> pat.heard.contains("cmd " + me));
        // A third member who is not chosen in the share; they must hear nothing.
        OtherPhone sam = new OtherPhone("13815000033", "Sam"); // a member Pat does not share with
        // Saves this member as the one to share with, then posts the position as longitude first:
        // "121.5,31.25".
        pat.shareRide(me, 31.25, 121.5);
        // Position 0 of the wrapped adapter is the header, which holds the map.
        MapView map = day.getAdapter().getView(0, null, day).findViewById(R.id.map_rl);
        waitFor(() -> {
            LatLng at = map.getMap().getCameraPosition().target;
            // The camera must sit exactly on the shared position, so the values are compared
            // without tolerance.
            return at.latitude == 31.25 && at.longitude == 121.5;
        });
        assertTrue(sam.heard.isEmpty());
    }
}

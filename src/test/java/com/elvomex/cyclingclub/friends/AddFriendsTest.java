/*
 * Tests making friends through the chat service's contact requests, with a second member running
 * their own chat client in the same test. In the first test the other member is found among the
 * people nearby, accepts a request, and then shows on the friend list. In the second the other
 * member's request is refused on the new-friends screen, which leaves neither side with a contact
 * and clears the unread badge. The third searches, first by a name that matches nobody and then by
 * phone number, and sends a request to the member found.
 */
package com.elvomex.cyclingclub.friends;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.ui.AddFriendActivity;
import com.elvomex.imchat.ui.NewFriendMsgActivity;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.logIn;
import static com.elvomex.cyclingclub.AppTestSupport.popup;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.OtherPhone;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.mainScreen;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.newPhone;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.member;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.openFrom;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J43: add friends from the people nearby or a search; answer requests on the new-friends screen. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server and drops the cached database service, so each test opens its own
        // database.
        newPhone();
    }

    @After
    public void forgetMyPosition() {
        // nowLatLng is static, so it is cleared here to keep one test's position from reaching the
        // next.
        PedometerService.nowLatLng = null;
    }

    @Test
    public void aMemberNearbyAcceptsMyRequestAndWeAreOnEachOthersLists() throws Exception {
        OtherPhone bo = new OtherPhone("13815000002", "Bo");
        // The other member's one point, 30 minutes ago at latitude 31.2304 and longitude 121.47,
        // lies close to this phone's position below.
        bo.upload("[" + point(30, 0, 31.2304, 0) + "]");
        MainActivity1 main = mainScreen("13815000001", "Ann");
        String me = User.getUser().getMember_no();
        // Set before the add screen opens, as the nearby list is expected to be worked out from
        // this position.
        PedometerService.nowLatLng = new LatLng(31.2310, 121.4740); // my position, as the tracking service keeps it
        AddFriendActivity add = openFrom(main, R.id.add_friends_layout);
        final ListView around = add.findViewById(R.id.aroundlist);
        // The list fills in the background; the adapter may still be null at first.
        waitFor(() -> around.getAdapter() != null && around.getAdapter().getCount() == 1);
        View row = around.getAdapter().getView(0, null, around);
        assertEquals("Bo", text(row, R.id.aroundName));
        row.findViewById(R.id.aroundBtn).performClick();
        waitForToast(add.getString(R.string.sendSuccess1));
        // The other client records the invitation as "invited", the inviter's number and the
        // request text.
        waitFor(() -> bo.heard.contains("invited " + me + " " + add.getString(R.string.requestToAddFriends)));

        // Accepting on the other client makes the two members contacts; its server list then holds
        // only this phone's member.
        bo.chat.contactManager().acceptInvitation(me);
        assertEquals(Arrays.asList(me), bo.chat.contactManager().getAllContactsFromServer());
        // A different class with the same simple name as the imported AddFriendActivity; this one
        // shows the friend list.
        com.elvomex.cyclingclub.activity.active.AddFriendActivity friends = openFrom(main, R.id.friends_layout);
        final ListView list = friends.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Bo", text(list.getAdapter().getView(0, null, list), R.id.friend_name_text));
    }

    @Test
    public void aRequestIRefuseOnTheNewFriendsScreenLeavesUsStrangers() throws Exception {
        member("13815000003", "Cy");
        // Kept as a controller so the screen can be paused and resumed to refresh the badge.
        ActivityController<MainActivity1> main = Robolectric.buildActivity(MainActivity1.class,
                logIn("13815000003", "secret1")).setup();
        String me = User.getUser().getMember_no();
        OtherPhone dee = new OtherPhone("13815000004", "Dee");
        // The request arrives while the main screen is already up.
        dee.chat.contactManager().addContact(me, "Ride with me");
        // Pausing and resuming makes the main screen count the unanswered request, giving a badge
        // of "1".
        main.pause().resume();
        assertEquals("1", text(main.get(), R.id.unread_msg_number));

        NewFriendMsgActivity news = openFrom(main.get(), R.id.new_friends_layout);
        final ListView list = news.findViewById(R.id.newfriend_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(dee.memberNo, text(row, R.id.invite_name));
        assertEquals("Ride with me", text(row, R.id.invite_reason));
        // The status text of a request not yet answered; after the refusal it changes to the other
        // status checked below.
        assertEquals("请求加你为好友", text(row, R.id.invite_status));
        row.findViewById(R.id.invite_refuse).performClick();
        // The refusal reaches the other client as "declined" with this phone's member number.
        waitFor(() -> dee.heard.contains("declined " + me));
        waitFor(() -> "已拒绝".equals(text(list.getAdapter().getView(0, null, list), R.id.invite_status)));
        // Neither side lists the other as a contact after the refusal.
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().isEmpty());
        assertEquals(Collections.emptyList(), dee.chat.contactManager().getAllContactsFromServer());
        main.pause().resume();
        // Once the request is answered the badge is empty again.
        assertEquals("", text(main.get(), R.id.unread_msg_number));
    }

    /** Native graphics, as on a phone: the search bar decodes a colour as its popup's bitmap,
     * which a phone's BitmapFactory answers with null. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void searchSaysWhenNobodyMatchesAndFindsAMemberByPhone() throws Exception {
        OtherPhone eve = new OtherPhone("13815000006", "Eve");
        MainActivity1 main = mainScreen("13815000005", "Fay");
        String me = User.getUser().getMember_no();
        AddFriendActivity add = openFrom(main, R.id.add_friends_layout);
        click(add, R.id.search_textViewLayout);
        // The search bar opens its popup asynchronously, so the test waits for it.
        waitFor(() -> popup() != null);
        View popup = popup().getContentView();
        EditText box = popup.findViewById(R.id.search_editText);
        box.setText("Nobody");
        // Triggers the search as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast(add.getString(R.string.noMatchUsers));

        // Searching by the other member's phone number finds exactly one result.
        box.setText("13815000006");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView results = popup.findViewById(R.id.searchresult);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Eve", text(row, R.id.searchname));
        row.findViewById(R.id.indicator).performClick();
        waitForToast("发送请求成功，等待对方验证");
        // The request from the search result reaches the other client like one from the nearby
        // list.
        waitFor(() -> eve.heard.contains("invited " + me + " " + add.getString(R.string.requestToAddFriends)));
    }
}

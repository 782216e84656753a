/*
 * Robolectric tests for the group-chat screens. Each test resets to a fresh phone, signs one
 * member in on the main screen and has a second member on an OtherPhone, then drives the real
 * activities through clicks, typed text and answered activity results. The first test walks the
 * create flow from GroupsActivity into CreatGroupChatActivity. It picks and crops a picture by
 * answering the intents the screen starts, then checks the list, the group record fetched back by
 * id, and the uploaded picture's bytes. The second test sets a group up from the other phone's
 * side and checks that text messages travel both ways through ChatActivity.
 */
package com.elvomex.cyclingclub.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.ui.ChatActivity;
import com.elvomex.imchat.ui.CreatGroupChatActivity;
import com.elvomex.imchat.ui.GroupsActivity;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.inPopup;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.OtherPhone;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.mainScreen;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.newPhone;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.openFrom;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J46: my group chats; creating one with a picture; chatting in one. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Before
    public void setUp() throws Exception {
        newPhone();
    }

    @Test
    public void aGroupCreatedWithAPictureIsListedAndHoldsOnlyMeWhenNoMembersAreChosen() throws Exception {
        OtherPhone kim = new OtherPhone("13815000022", "Kim");
        MainActivity1 main = mainScreen("13815000021", "Lu");
        GroupsActivity groups = openFrom(main, R.id.group_chat_layout);
        ListView list = groups.findViewById(R.id.list);
        // Waits for the empty-list placeholder so the first load has finished with no groups;
        // after creation the same view must be GONE.
        waitFor(() -> groups.findViewById(R.id.nulldataliner).getVisibility() == View.VISIBLE);

        click(groups, R.id.newgroup);
        // The create screen is started for a result. The IntentForResult is kept so the same
        // intent can be handed back to GroupsActivity once creation ends, which is when the test
        // expects the list to refill.
        ShadowActivity.IntentForResult create = shadowOf(groups).getNextStartedActivityForResult();
        CreatGroupChatActivity creat = open(create.intent);
        click(creat, R.id.headpiclayout);
        // The button in the photo popup leads to an album pick, which the next assertion checks is
        // an ACTION_PICK intent.
        inPopup(R.id.scene_photo_btns).performClick();
        Intent album = nextStarted(creat);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Answers the pick with an image content URI. The screen reacts by starting a crop, which
        // is answered with a 150 by 150 bitmap in the data extra.
        shadowOf(creat).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextStarted(creat);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(creat).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        type(creat, R.id.groupname, "Night ride");
        click(creat, R.id.groupsetfinsh);
        // Success is seen only through the toast, after which the screen must be finishing.
        waitForToast(creat.getString(R.string.createSuccess));
        assertTrue(creat.isFinishing());
        // Returns RESULT_OK with no data to the list screen, the path a real return from the
        // create screen takes.
        shadowOf(groups).receiveResult(create.intent, Activity.RESULT_OK, null);
        // The list loads asynchronously, so the test polls until the adapter exists and holds
        // exactly the one new group.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Night ride", text(list.getAdapter().getView(0, null, list), R.id.group_name));
        assertEquals(View.GONE, groups.findViewById(R.id.nulldataliner).getVisibility());

        String id = ((com.elvomex.imchat.model.Group) list.getAdapter().getItem(0)).getGroupId();
        // Fetches the stored group by the id the adapter item carries.
        JSONObject kept = new JSONArray(post("getAllgroupsById", "GROUP_LIST", id)).getJSONObject(0);
        File[] pictures = new File(creat.getCacheDir(), "pictures").listFiles();
        // The picture served at group_pic must equal, byte for byte, the first file the app left
        // in its cache's pictures folder.
        try (InputStream in = new URL(kept.getString("group_pic")).openStream()) {
            assertArrayEquals(Files.readAllBytes(pictures[0].toPath()), in.readAllBytes());
        }
        // No members were picked, so the other member's chat client knows no groups at all.
        assertTrue(kim.chat.groupManager().getAllGroups().isEmpty());
    }

    @Test
    public void inAGroupChatMyMessageReachesTheMembersAndTheirsReachMe() throws Exception {
        OtherPhone max = new OtherPhone("13815000024", "Max");
        MainActivity1 main = mainScreen("13815000023", "Ned");
        String me = User.getUser().getMember_no();
        // The group is made on the other phone's chat client with the signed-in member as its only
        // invitee. It is then registered through addGroups so GroupsActivity can list it.
        EMGroup ride = max.chat.groupManager().createGroup("Sunday ride", "", new String[] { me }, "",
                new EMGroupManager.EMGroupOptions());
        post("addGroups", "GROUPID", ride.getGroupId(), "MEMBER_NO", max.memberNo, "GROUP_NAME", "Sunday ride",
                "GROUP_DESC", "");

        GroupsActivity groups = openFrom(main, R.id.group_chat_layout);
        ListView list = groups.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicking the first row starts ChatActivity, whose title must be the group name.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ChatActivity chat = open(nextStarted(groups));
        assertEquals("Sunday ride", text(chat, R.id.register_text));
        type(chat, R.id.chat_input, "Hello");
        click(chat, R.id.chat_send);
        // The other phone records what it hears as type, sender number and text, so the sent line
        // must arrive tagged with this member's number.
        waitFor(() -> max.heard.contains("txt " + me + " Hello"));

        // A text from the other member into the group. The chat list then holds two lines, the
        // second rendered as sender number, colon, text.
        max.send(EMMessage.Type.TXT, ride.getGroupId(), "txt", "Hi all");
        ListView lines = chat.findViewById(R.id.chat_list);
        waitFor(() -> lines.getAdapter().getCount() == 2);
        assertEquals(max.memberNo + ": Hi all", lines.getAdapter().getItem(1));
    }
}

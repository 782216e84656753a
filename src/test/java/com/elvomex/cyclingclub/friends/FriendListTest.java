/*
 * Checks the friend list's names and pictures, and adding a friend by choosing a nickname. The
 * other member first uploads a JPEG as their picture through the server's upImage action. Once the
 * two are contacts, the friend list shows their name, the local database keeps the picture path
 * the upload returned, and the row's image moves off the default drawable. The search screen then
 * suggests the friend's nickname from two typed letters, and adding the chosen member succeeds.
 */
package com.elvomex.cyclingclub.friends;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.MediaStoreHost;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.activity.active.AddFriendActivity;
import com.elvomex.cyclingclub.activity.active.SerchFriendActivity;
import com.elvomex.cylingclub.model.User;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.OtherPhone;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.mainScreen;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.newPhone;
import static com.elvomex.cyclingclub.friends.FriendsTestSupport.openFrom;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J44: my friend list with names and pictures; adding a friend by nickname. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    @Before
    public void setUp() throws Exception {
        newPhone();
    }

    @Test
    public void myFriendsShowWithTheirPicturesAndOneIsAddedByNickname() throws Exception {
        OtherPhone gil = new OtherPhone("13815000012", "Gil");
        // Filled only by onSuccess, so the wait below ends only after a successful upload.
        final String[] picture = new String[1];
        RequestParams avatar = new RequestParams();
        avatar.addBodyParameter("MEMBER_NO", gil.memberNo);
        File jpeg = File.createTempFile("gil", ".jpg");
        MediaStoreHost.jpeg(jpeg);
        avatar.addBodyParameter("upload", jpeg);
        // The server's base address comes from the cyclingclub.server system property.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, System.getProperty("cyclingclub.server")
                + "/bike/upImage.action", avatar, new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> reply) {
                        picture[0] = reply.result;
                    }

                    public void onFailure(HttpException error, String msg) {
                    }
                });
        // The upload is asynchronous; the reply's JSON is needed later to check the stored picture
        // path.
        waitFor(() -> picture[0] != null);
        MainActivity1 main = mainScreen("13815000011", "Hal");
        String me = User.getUser().getMember_no();
        // This phone asks and the friend accepts, making them contacts before the list opens.
        EMClient.getInstance().contactManager().addContact(gil.memberNo, "");
        gil.chat.contactManager().acceptInvitation(me);

        AddFriendActivity friends = openFrom(main, R.id.friends_layout);
        final ListView list = friends.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("Gil", text(row, R.id.friend_name_text));
        // The friend's row in the local database must keep the u_image path from the upload reply.
        assertEquals(new JSONObject(picture[0]).getString("u_image"),
                SQLService.getInstance().queryUser1(gil.memberNo).getHead_pic());
        // The picture loads after the row is built; the wait lasts until the image is no longer
        // the default mine_avata drawable.
        waitFor(() -> shadowOf(((ImageView) row.findViewById(R.id.friend_head_img)).getDrawable())
                .getCreatedFromResId() != R.drawable.mine_avata);

        SerchFriendActivity search = openFrom(friends, R.id.serch);
        // Adding with nobody chosen shows the first toast; the second one, below, follows a
        // choice.
        click(search, R.id.add);
        waitForToast("添加失败");
        final AutoCompleteTextView box = search.findViewById(R.id.atv_content);
        box.requestFocus();
        // Two letters reach AutoCompleteTextView's default threshold of 2, so the suggestions are
        // filtered.
        box.setText("gi");
        waitFor(() -> box.getAdapter().getCount() == 1);
        box.showDropDown();
        // The dropdown is the latest ListPopupWindow; clicking its only row chooses the member.
        ListView drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        drop.performItemClick(drop.getAdapter().getView(0, null, drop), 0, 0);
        // Choosing the suggestion fills in the nickname that is then added.
        assertEquals("Gil", text(search, R.id.nick));
        click(search, R.id.add);
        waitForToast("添加成功");
    }
}

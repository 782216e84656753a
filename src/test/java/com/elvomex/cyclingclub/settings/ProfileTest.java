/*
 * Drives the profile screens end to end under Robolectric. Each test logs a member in through the
 * main screen, opens the profile from the "Mine" header image, and checks what reaches the views,
 * the server and SQLite. Screens started for a result are opened from the intent their caller last
 * started. Their result is then passed back by handBack, so each step keeps the order start, act,
 * finish, hand back. Each test uses its own phone number, so its server and SQLite rows are looked
 * up under a key no other test touches.
 */
package com.elvomex.cyclingclub.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.MediaStoreHost;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.WelcomeActivity;
import com.elvomex.cyclingclub.activity.record.BindEmailActivity;
import com.elvomex.cyclingclub.personalcenter.ChangeNickeActivity;
import com.elvomex.cyclingclub.personalcenter.PersonalInformationActivity1;
import com.elvomex.cyclingclub.personalcenter.SelAddressActivity;
import com.elvomex.cylingclub.model.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.code;
import static com.elvomex.cyclingclub.AppTestSupport.inPopup;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.mine;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.onServer;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static com.elvomex.cyclingclub.AppTestSupport.wrongCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 edit my profile (fields, photo) and J12 bind an e-mail, from "Mine" · head_img. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs before every test, ahead of any login, so the logins and the onServer lookups below
     * have a server to reach.
     */
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void handBack(Activity caller, Activity finished) {
        // Robolectric does not route setResult back by itself. The finished screen must already
        // have called finish. Its result code and intent are then fed to the caller together with
        // the intent it was started with, so the caller's onActivityResult matches them to its
        // request.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The address row is shown in the Chinese locale only. */
    @Test
    @Config(qualifiers = "zh")
    public void theEditedProfileIsSavedOnTheServerAndInSqliteAndShownInMineAndAfterTheNextStart() throws Exception {
        // Logs in and lands on the main screen. Tapping the header image in the "Mine" tab starts
        // the profile, and that intent is kept so a result can be returned to main near the end.
        MainActivity1 main = mainScreen("13816000001");
        mine(main).findViewById(R.id.head_img).performClick();
        Intent profileIntent = nextStarted(main);
        PersonalInformationActivity1 profile = open(profileIntent);

        click(profile, R.id.nickname_layout);
        ChangeNickeActivity nick = open(nextStarted(profile));
        // Whitespace-only input is expected to count as empty: the toast appears and the nickname
        // screen stays open.
        type(nick, R.id.nick_edit, "  ");
        click(nick, R.id.nick_sure_btn);
        waitForToast("昵称不能为空");
        assertFalse(nick.isFinishing());
        type(nick, R.id.nick_edit, "Fast Rider");
        click(nick, R.id.nick_sure_btn);
        // The new nickname reaches the profile only through the activity result, so without
        // handBack the label would still show the old name.
        handBack(profile, nick);
        assertEquals("Fast Rider", text(profile, R.id.nickname_text));

        assertEquals(View.VISIBLE, profile.findViewById(R.id.address_layout).getVisibility());
        click(profile, R.id.address_layout);
        SelAddressActivity address = open(nextStarted(profile));
        ListView places = (ListView) address.findViewById(R.id.sel_address_list);
        places.performItemClick(null, 19, 19); // 广东省
        places.performItemClick(null, 2, 2); // 深圳市
        // The district is typed rather than picked, and the three parts are joined with no
        // separator, as the address_text check shows.
        type(address, R.id.sel_address_district, "南山区");
        click(address, R.id.sel_address_sure);
        handBack(profile, address);
        assertEquals("广东省深圳市南山区", text(profile, R.id.address_text));

        click(profile, R.id.sex_layout);
        // Item 1 of the sex dialog is expected to be saved as "Woman" on the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Row 25 of the height popup is expected to give "175". The weight is left untouched and
        // is expected to be saved as "60".
        click(profile, R.id.high_layout);
        ((ListView) inPopup(R.id.pop_down_list)).performItemClick(null, 25, 25);
        ((CheckBox) profile.findViewById(R.id.run_checkbox)).setChecked(true);
        type(profile, R.id.self_introduction_edit, "Rides to work every day");
        // Saving finishes the profile screen. waitFor polls until it does, so the server and
        // SQLite checks only run after the save has completed.
        click(profile, R.id.save_information_text);
        waitFor(profile::isFinishing);

        JSONObject saved = onServer("13816000001");
        assertEquals("Fast Rider", saved.getString("MEMBER_NAME"));
        assertEquals("Woman", saved.getString("SEX"));
        assertEquals("175", saved.getString("BODY_LENGTH"));
        assertEquals("60", saved.getString("BODY_WEIGHT"));
        assertEquals("广东省深圳市南山区", saved.getString("USER_ADDRESS"));
        // With the run box checked, the stored HOBBY code is expected to be "0".
        assertEquals("0", saved.getString("HOBBY"));
        assertEquals("Rides to work every day", saved.getString("PERSONAL_RESUME"));
        // The same values must also be in the local SQLite row, read back through queryUser1 for
        // the same phone number.
        User row = SQLService.getInstance().queryUser1("13816000001");
        assertEquals("Fast Rider", row.getMember_name());
        assertEquals("175", row.getHeight());

        // Main is handed RESULT_OK for the kept profile intent, and that result is what makes the
        // "Mine" header show the new nickname.
        shadowOf(main).receiveResult(profileIntent, Activity.RESULT_OK, null);
        assertEquals("Fast Rider", text(mine(main), R.id.nickname_text));

        // the next start: the launcher reads the member from SQLite
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A new WelcomeActivity starts the main screen, and its "Mine" header must show the saved
        // name and address. The header is built from the stored member, not from the activities
        // opened earlier in this test.
        View header = mine(open(nextStarted(welcome)));
        assertEquals("Fast Rider", text(header, R.id.nickname_text));
        assertEquals("广东省深圳市南山区", text(header, R.id.address));
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedUploadedAndKeptAsTheAvatar() throws Exception {
        // Installed before the login, so that MediaStoreHost.camera below can answer the capture
        // request the profile makes.
        MediaStoreHost.install();
        MainActivity1 main = mainScreen("13816000002");
        mine(main).findViewById(R.id.head_img).performClick();
        PersonalInformationActivity1 profile = open(nextStarted(main));
        click(profile, R.id.photo_layout);
        inPopup(R.id.scene_camera_btn).performClick();

        // the camera app writes its picture where it is asked to
        Uri picture = MediaStoreHost.camera(profile);

        // the crop app gets that picture and hands back a 150 x 150 bitmap
        Intent crop = nextStarted(profile);
        // The crop request must carry the exact URI the camera wrote to, so the crop step works on
        // the captured picture.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
        // The crop result carries a 150 by 150 bitmap in the "data" extra. Receiving it is what
        // makes the profile upload the avatar and show the success toast.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast(profile.getString(R.string.uploadSuccess));

        // The avatar URL is read from the app preferences under u_IMAGE1. It must match both the
        // server's u_IMAGE and the SQLite head_pic, so all three stores agree on one address.
        String avatar = CyclingClubApplication.getInstance().sp.getString("u_IMAGE1", "");
        assertEquals(avatar, onServer("13816000002").getString("u_IMAGE"));
        assertEquals(avatar, SQLService.getInstance().queryUser1("13816000002").getHead_pic());
        // Only the first four bytes are compared. Every PNG file begins with the byte 0x89
        // followed by "PNG", so the uploaded picture must have been stored as PNG.
        byte[] png = new byte[] {(byte) 0x89, 'P', 'N', 'G'};
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(png, Arrays.copyOf(in.readAllBytes(), 4));
        }
    }

    @Test
    public void anEmailIsBoundWithTheCodeSentToIt() throws Exception {
        MainActivity1 main = mainScreen("13816000003");
        mine(main).findViewById(R.id.head_img).performClick();
        PersonalInformationActivity1 profile = open(nextStarted(main));
        click(profile, R.id.bind_email);
        BindEmailActivity bind = open(nextStarted(profile));

        type(bind, R.id.email, "fast.rider@example.com");
        // The code request must succeed first. code(...) then reads the code issued for this
        // address, so the test can type it back.
        click(bind, R.id.getcode);
        waitForToast("发送成功,请到邮箱查看");
        String code = code("fast.rider@example.com");
        // wrongCode gives a value that differs from the issued code. The mismatch toast must
        // appear and the screen must stay open for another try.
        type(bind, R.id.code, wrongCode(code));
        click(bind, R.id.complete);
        waitForToast("验证码错误");
        assertFalse(bind.isFinishing());

        // The same screen accepts a retry after a wrong code. On success it finishes, and the
        // server record holds the new e-mail.
        type(bind, R.id.code, code);
        click(bind, R.id.complete);
        waitForToast("修改成功!");
        assertTrue(bind.isFinishing());
        assertEquals("fast.rider@example.com", onServer("13816000003").getString("EMAIL"));
    }
}

package com.elvomex.cyclingclub.friends;

import android.app.Activity;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.exchange;
import static com.elvomex.cyclingclub.AppTestSupport.logIn;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.onServer;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.registerMember;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;

/** The friends tests' part: the member on this phone, and a second member on another phone. */
final class FriendsTestSupport {

    private FriendsTestSupport() {
    }

    /** The stand-in server, and the database of this test's application, as in a new process. */
    static void newPhone() throws Exception {
        startServer();
        SQLService.sqlService = null;
    }

    /** Registers a member with this nickname on the stand-in server; returns the login reply's member row. */
    static JSONObject member(String phone, String name) throws Exception {
        registerMember(phone, "secret1", name);
        return onServer(phone);
    }

    /** Registers a member, logs in on this phone and opens the main screen. */
    static MainActivity1 mainScreen(String phone, String name) throws Exception {
        member(phone, name);
        return open(logIn(phone, "secret1"));
    }

    /** Clicks a control and opens the screen it starts. */
    static <T extends Activity> T openFrom(Activity screen, int id) throws Exception {
        click(screen, id);
        return open(nextStarted(screen));
    }

    /** A trajectory row of today, some minutes ago, on a line north at longitude 121.47. */
    static String point(int minutesAgo, int type, double latitude, double metres) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        return "{\"MOVEMENT_TIME\":\"" + time + "\",\"MOVEMENT_TYPE\":" + type + ",\"LATITUDE\":" + latitude
                + ",\"LONGITUDE\":121.47,\"DIATANCE\":" + metres + "}";
    }

    /** A second member on another phone: logged in on the stand-in server and on a chat client of
     * its own, keeping what that client hears ("invited A reason", "accepted A", "declined A",
     * "cmd A", "txt A text"). */
    static final class OtherPhone implements EMContactListener, EMMessageListener {
        final String memberNo;
        final String token;
        final EMClient chat = new EMClient();
        final List<String> heard = new CopyOnWriteArrayList<>();

        OtherPhone(String phone, String name) throws Exception {
            JSONObject me = member(phone, name);
            memberNo = me.getString("MEMBER_NO");
            token = me.getString("TOKEN");
            chat.contactManager().setContactListener(this);
            chat.chatManager().addMessageListener(this);
            final CountDownLatch in = new CountDownLatch(1);
            chat.login(memberNo, "123456", new EMCallBack() {
                public void onSuccess() {
                    in.countDown();
                }

                public void onError(int code, String error) {
                }

                public void onProgress(int progress, String status) {
                }
            });
            in.await();
        }

        /** Uploads trajectory points as the app's sync does (exchange sysUp); each row holds
         * MOVEMENT_TIME, MOVEMENT_TYPE, LATITUDE, LONGITUDE, STEP and DIATANCE. */
        void upload(String rows) throws Exception {
            exchange("sysUp", new JSONObject().put("MEMBER_NO", memberNo).put("TOKEN", token)
                    .put("DATASET:points", new JSONArray(rows)));
        }

        /** Shares the ride's position with a friend as the app does: the goal's saveToShareMember
         * (GoalActivity), then a fix of the ride (UpLoadService.sysMyLocation, updateLastLoc). */
        void shareRide(String friend, double latitude, double longitude) throws Exception {
            post("saveToShareMember", "MEMBER_NO", memberNo, "TO_SAVE_MEMBERNO_DATA",
                    new JSONArray().put(new JSONObject().put("TO_SAVE_MEMBERNO", friend)).toString());
            post("updateLastLoc", "MEMBER_NO", memberNo, "NOW_POINT", longitude + "," + latitude);
        }

        /** Sends a message of this type with these attributes (name, value, ...) to a group, as a
         * phone's app does: text ("txt"). */
        void send(EMMessage.Type type, String to, String... attributes) {
            EMMessage m = EMMessage.createSendMessage(type);
            m.setChatType(EMMessage.ChatType.GroupChat);
            m.setTo(to);
            for (int i = 0; i < attributes.length; i += 2) {
                m.setAttribute(attributes[i], attributes[i + 1]);
            }
            chat.chatManager().sendMessage(m);
        }

        public void onContactInvited(String username, String reason) {
            heard.add("invited " + username + " " + reason);
        }

        public void onFriendRequestAccepted(String username) {
            heard.add("accepted " + username);
        }

        public void onFriendRequestDeclined(String username) {
            heard.add("declined " + username);
        }

        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage m : messages) {
                heard.add("txt " + m.getFrom() + " " + m.getStringAttribute("txt", ""));
            }
        }

        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage m : messages) {
                heard.add("cmd " + m.getFrom());
            }
        }

        public void onMessageRead(List<EMMessage> messages) {
        }

        public void onMessageDelivered(List<EMMessage> messages) {
        }

        public void onMessageChanged(EMMessage message, Object change) {
        }
    }
}

/* Stand-in for the ShareSDK library (cn.sharesdk): PlatformDb, the signed-in account of one
 * platform on this device, kept in the app's SharedPreferences. Written from the app's calls; not
 * the library's code. */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

    private static final String TOKEN = "token";
    private static final String USER_ID = "userId";
    private static final String USER_NAME = "userName";
    private static final String USER_ICON = "userIcon";
    private static final String USER_GENDER = "userGender";

    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("ShareSDK_" + platformName, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs.getString(TOKEN, null);
    }

    public String getUserId() {
        return prefs.getString(USER_ID, null);
    }

    public String getUserName() {
        return prefs.getString(USER_NAME, null);
    }

    /** Address of the user's picture; empty when the platform has none. */
    public String getUserIcon() {
        return prefs.getString(USER_ICON, null);
    }

    /** "m", "f", or null when the platform does not tell. */
    public String getUserGender() {
        return prefs.getString(USER_GENDER, null);
    }

    boolean isValid() {
        String token = getToken();
        return token != null && token.length() > 0;
    }

    void signIn(String token, String userId, String userName, String userIcon, String userGender) {
        prefs.edit().putString(TOKEN, token).putString(USER_ID, userId).putString(USER_NAME, userName)
                .putString(USER_ICON, userIcon).putString(USER_GENDER, userGender).commit();
    }

    void removeAccount() {
        prefs.edit().clear().commit();
    }
}

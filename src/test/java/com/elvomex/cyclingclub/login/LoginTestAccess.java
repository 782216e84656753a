package com.elvomex.cyclingclub.login;

import android.content.Intent;

/** Lets tests of other packages log in through the login screen. */
public final class LoginTestAccess {

    private LoginTestAccess() {
    }

    public static Intent logIn(String account, String password) throws Exception {
        return LoginTest.logIn(account, password);
    }
}

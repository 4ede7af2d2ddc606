// Stand-in for the Facebook Login SDK (a sign-in service that cannot run here): logOut() only logs.
package com.facebook.login;

import android.util.Log;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        Log.i("LoginManager", "logOut: no Facebook session here");
    }
}

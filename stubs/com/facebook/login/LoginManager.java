// Stand-in for the Facebook SDK's LoginManager: login is another app's screen, see README.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final String ACTION = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 0xFB01;

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).register(REQUEST_CODE, callback, LoginManager::signIn);
    }

    /**
     * Permissions are ignored here, unlike the SDK, which asks the user to grant them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION), REQUEST_CODE);
    }

    /** Makes the user in the extras the current one: token first, then profile. */
    private static LoginResult signIn(Intent data) {
        String token = data == null ? null : data.getStringExtra("token");
        if (token == null) {
            throw new FacebookException("login result carries no token");
        }
        Date expires = data.hasExtra("expires") ? new Date(data.getLongExtra("expires", 0)) : null;
        AccessToken accessToken = new AccessToken(token, data.getStringExtra("application_id"),
                data.getStringExtra("user_id"), expires);
        String link = data.getStringExtra("link");
        // The SDK fetches the profile from the server after login; here it comes from the extras.
        Profile profile = new Profile(data.getStringExtra("user_id"), data.getStringExtra("name"),
                data.getStringExtra("first_name"), data.getStringExtra("middle_name"),
                data.getStringExtra("last_name"), link == null ? null : Uri.parse(link));
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(profile);
        return new LoginResult(accessToken);
    }
}

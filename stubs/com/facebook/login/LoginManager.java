// Stand-in for the Facebook SDK's LoginManager (Facebook's sign-in service is not served here):
// signs in the local user (LocalUser) so the app's code after the login callback runs. A test sets
// cancelNextLogin to have the next login cancelled instead.
package com.facebook.login;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalUser;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    /** When set, the next login is cancelled (as if the user backed out); it then clears itself. */
    public static boolean cancelNextLogin;

    private static final int REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
            } else {
                callback.onCancel();
            }
        });
    }

    /** Logs in and hands the result to the fragment's onActivityResult, as the login screen's would. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.onActivityResult(REQUEST_CODE, logIn() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    /** Logs in; the result would go to the activity's own onActivityResult, which this can't call. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private boolean logIn() {
        if (cancelNextLogin) {
            cancelNextLogin = false;
            return false;
        }
        AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString()));
        Profile.setCurrentProfile(new Profile(LocalUser.ID, LocalUser.NAME, Uri.parse(LocalUser.PICTURE)));
        return true;
    }
}

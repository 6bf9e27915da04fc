// Stand-in for Play services' GoogleSignInApi: a silent sign-in finishes at once with the local
// account.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

public class GoogleSignInApi {

    /** The local account: its name, and a picture from the platform's own drawables. */
    private static final String LOCAL_NAME = "Usuário Local";
    private static final Uri LOCAL_PHOTO = Uri.parse("android.resource://android/drawable/sym_def_app_icon");

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(
                new GoogleSignInResult(new GoogleSignInAccount(LOCAL_NAME, LOCAL_PHOTO)));
    }
}

// Stand-in for the Facebook SDK's LoginButton: a button that logs in through LoginManager with the
// fragment it is given, whose onActivityResult then passes the result to the CallbackManager.
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private Fragment fragment;
    private List<String> readPermissions = Collections.emptyList();

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Unlike the SDK's button, the label here is fixed and never changes to a log-out label once
     * signed in, and a click always logs in.
     */
    private void init() {
        if (getText().length() == 0) {
            setText("Entrar com o Facebook");
        }
        setOnClickListener(v -> LoginManager.getInstance().logInWithReadPermissions(fragment, readPermissions));
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}

package com.meltabex.android.local.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * OAuth token answer of oauth/token and social/connect. Only the access token is read; Gson
 * maps it to the OAuth "access_token" key.
 */
public class Token implements Serializable {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}

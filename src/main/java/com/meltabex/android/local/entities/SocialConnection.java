/*
 * Serializable record of one linked account: the provider's name, the access token issued by that
 * provider, and the user's id at that provider. User keeps a list of these in socialConnections,
 * and all three fields start out null.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class SocialConnection implements Serializable {

    private String provider;
    private String accessToken;
    private String providerUserId;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getProviderUserId() {
        return providerUserId;
    }

    public void setProviderUserId(String providerUserId) {
        this.providerUserId = providerUserId;
    }
}

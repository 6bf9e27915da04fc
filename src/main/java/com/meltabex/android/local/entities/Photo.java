package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * Addresses of one picture in three sizes. Small is the one shown in lists and as avatar.
 */
public class Photo implements Serializable {

    private String small;
    private String medium;
    private String large;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }
}

package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * The featured picture of a place.
 */
public class Featured implements Serializable {

    private Photo photo;

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
}

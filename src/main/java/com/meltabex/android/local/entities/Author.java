/*
 * Serializable pair of an author's display name and picture address, with plain getters and
 * setters and no checks on either value.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * photo is the address of the author's picture.
 */
public class Author implements Serializable {

    private String name;
    private String photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}

package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * A news post of the news feed. link is the post's web page; image is the address of its
 * featured picture.
 */
public class New implements Serializable {

    private String title;
    private String link;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

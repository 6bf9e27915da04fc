/*
 * Wraps the Photo list of an answer, each Photo giving small, medium and large addresses.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

public class PhotoResults implements Serializable {

    private List<Photo> photos;

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}

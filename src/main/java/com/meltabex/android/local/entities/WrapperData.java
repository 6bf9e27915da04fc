package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Data of a Wrapper. A place lookup fills the Place fields; a review, recommendation or
 * photo lookup fills its own list.
 */
public class WrapperData extends Place implements Serializable {

    private List<Review> reviews;
    private List<Place> places;
    private List<Photo> photos;

    public List<Review> getReviews() {
        return reviews;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public void setPlaces(List<Place> places) {
        this.places = places;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}

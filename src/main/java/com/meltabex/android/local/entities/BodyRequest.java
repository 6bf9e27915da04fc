/*
 * Serializable envelope for a request body with five optional parts, each set through its own
 * setter. Parts that are never set stay null.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Request body. Each call fills only the part it sends.
 */
public class BodyRequest implements Serializable {

    /**
     * Resources come as a list, so one request can carry several of them.
     */
    private List<Resource> resources;
    private Place place;
    private Review review;
    /**
     * Uses the same MyPlace type that describes a user's home or work place.
     */
    private MyPlace myPlace;
    private Settings settings;

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Review getReview() {
        return review;
    }

    public void setReview(Review review) {
        this.review = review;
    }

    public MyPlace getMyPlace() {
        return myPlace;
    }

    public void setMyPlace(MyPlace myPlace) {
        this.myPlace = myPlace;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }
}

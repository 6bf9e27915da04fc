/*
 * Serializable review holding an id, its text, a Statistics, a Creation, the reviewed Place and
 * the highlight flag. Because highlight is a primitive boolean, it defaults to false when the flag
 * is absent, while every object field stays null.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * highlight tells whether the logged-in user likes this review.
 */
public class Review implements Serializable {

    private String id;
    private String text;
    private boolean highlight;
    private Statistics statistics;
    private Creation creation;
    /**
     * The reviewed place is held by reference, so serializing a Review also writes this Place with
     * it.
     */
    private Place place;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public Creation getCreation() {
        return creation;
    }

    public void setCreation(Creation creation) {
        this.creation = creation;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }
}

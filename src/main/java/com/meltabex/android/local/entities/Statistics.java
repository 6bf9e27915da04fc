package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * Rating and review count come as text, e.g. "3.5" and "12"; readers parse them.
 */
public class Statistics implements Serializable {

    private String rating;
    private String reviews;

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }
}

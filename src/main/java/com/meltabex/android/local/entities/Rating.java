/*
 * Serializable pair of a star value and the count of reviews for it. Both are boxed Integers, so
 * either can be null when absent, and unboxing a null one into an int throws NullPointerException.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * How many reviews gave one star value (1 to 5).
 */
public class Rating implements Serializable {

    private Integer rating;
    private Integer count;

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}

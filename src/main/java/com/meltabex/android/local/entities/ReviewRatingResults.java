/*
 * Serializable answer that holds only a list of Rating counts. getRatings returns that same list,
 * which stays null until it is set.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

public class ReviewRatingResults implements Serializable {

    private List<Rating> ratings;

    public List<Rating> getRatings() {
        return ratings;
    }

    public void setRatings(List<Rating> ratings) {
        this.ratings = ratings;
    }
}

/*
 * Serializable page of reviews made of a Header and a list of Review entries, each null until set.
 * getReviews hands back the stored list itself, not a copy.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

public class ReviewResults implements Serializable {

    private Header header;
    private List<Review> reviews;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }
}

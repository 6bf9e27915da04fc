/*
 * Serializable answer pairing a Header with a list of Place entries. Both start out null, and
 * getPlaces returns the stored list itself, so callers share it with this object.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

public class RecommendationResults implements Serializable {

    private Header header;
    private List<Place> places;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public void setPlaces(List<Place> places) {
        this.places = places;
    }
}

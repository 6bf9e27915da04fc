/*
 * One check-in: when it was made, given as a Creation, and the Place it was made at, both held as
 * plain serializable fields.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class Checkin implements Serializable {

    private Creation creation;
    private Place place;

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

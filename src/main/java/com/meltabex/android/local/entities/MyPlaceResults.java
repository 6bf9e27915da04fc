/*
 * Wraps the list of the user's saved home and work places read from an answer.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

public class MyPlaceResults implements Serializable {

    private List<MyPlace> myPlaces;

    public List<MyPlace> getMyPlaces() {
        return myPlaces;
    }

    public void setMyPlaces(List<MyPlace> myPlaces) {
        this.myPlaces = myPlaces;
    }
}

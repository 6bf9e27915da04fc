/*
 * One favorite entry, which holds only the Place the user marked.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class Favorite implements Serializable {

    private Place place;

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }
}

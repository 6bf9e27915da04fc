/*
 * Serializable pair of an id and a Location, both null until set. It carries no other state and no
 * behaviour.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class ViewerData implements Serializable {

    private String id;
    private Location location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}

/*
 * Serializable holder of a place id, its category and subcategory, and a Location. Every field
 * starts out null, and because the fields are private, other classes reach them only through these
 * plain getters and setters.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class PlaceData implements Serializable {

    private String id;
    private String category;
    private String subcategory;
    private Location location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}

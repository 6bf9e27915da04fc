/*
 * Serializable record that pairs one of the user's places, tagged by locationType, with its
 * Address and a Location. It is also one of the parts a BodyRequest can carry.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * One of the user's own places; locationType is "HOME" or "WORK".
 */
public class MyPlace implements Serializable {

    private String locationType;
    private Address address;
    /**
     * This Location is set apart from address.getLocation(), and nothing here keeps the two equal.
     */
    private Location location;

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}

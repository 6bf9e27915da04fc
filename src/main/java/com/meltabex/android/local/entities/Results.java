package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Search answer: places for a place search, addresses for an address search. users/me
 * answers with this type directly, holding only the user.
 */
public class Results implements Serializable {

    private Header header;
    private List<Place> places;
    private List<Address> addresses;
    private User user;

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

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}

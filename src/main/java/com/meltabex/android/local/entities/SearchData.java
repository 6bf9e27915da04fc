/*
 * Serializable set of search inputs: a free-text query, an address, a page number and a Location.
 * page is a boxed Integer, so an unset page is null, and unboxing it into an int throws.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class SearchData implements Serializable {

    private String query;
    private String address;
    private Integer page;
    private Location location;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}

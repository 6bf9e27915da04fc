/*
 * Holds one category as read from the API and cached locally: an id, a display name, a vanity
 * name, a link and an optional nested subcategory.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class Categorie implements Serializable {

    private String id;
    private String name;
    private String vanityName;
    private Link link;
    /**
     * The same type, so a category can nest further subcategories; null when there is none.
     */
    private Categorie subcategory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVanityName() {
        return vanityName;
    }

    public void setVanityName(String vanityName) {
        this.vanityName = vanityName;
    }

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public Categorie getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(Categorie subcategory) {
        this.subcategory = subcategory;
    }

    /**
     * Returns the name, so any widget that shows the object through toString displays it; returns
     * null when no name is set.
     */
    @Override
    public String toString() {
        return name;
    }
}

/*
 * Serializable pair of two strings, an icon and a description. Each stays null until set and is
 * reached only through plain getters and setters.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * icon is the address of the service's picture.
 */
public class Service implements Serializable {

    private String icon;
    private String description;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

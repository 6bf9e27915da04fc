/*
 * Names the partner attached to a place; the name is its only field.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class Partner implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

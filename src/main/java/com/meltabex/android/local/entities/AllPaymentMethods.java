package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * name also names the drawable of the method's icon, lower case with spaces as underscores.
 */
public class AllPaymentMethods implements Serializable {

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * One lookup of a wrappers request: id tags it, resource is the API path asked for.
 */
public class Resource implements Serializable {

    private String id;
    private String resource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}

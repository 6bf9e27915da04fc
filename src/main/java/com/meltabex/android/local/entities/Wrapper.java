/*
 * Serializable envelope whose id ties it back to the Resource that asked for it. data holds a
 * WrapperData, which is a Place plus optional lists.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * Answer to one Resource, carrying the same id.
 */
public class Wrapper implements Serializable {

    private String id;
    private WrapperData data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WrapperData getData() {
        return data;
    }

    public void setData(WrapperData data) {
        this.data = data;
    }
}

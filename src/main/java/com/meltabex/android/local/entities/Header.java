package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * Paging header of a list answer. rows is the number of items the answer holds, so 0 means
 * an empty page.
 */
public class Header implements Serializable {

    private Integer rows;

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }
}

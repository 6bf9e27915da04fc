/*
 * Pairs an opening and a closing BusinessHours entry, each holding a day and a time; either may be
 * null until it is set.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class Period implements Serializable {

    private BusinessHours open;
    private BusinessHours close;

    public BusinessHours getOpen() {
        return open;
    }

    public void setOpen(BusinessHours open) {
        this.open = open;
    }

    public BusinessHours getClose() {
        return close;
    }

    public void setClose(BusinessHours close) {
        this.close = close;
    }
}

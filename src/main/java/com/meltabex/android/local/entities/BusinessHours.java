/*
 * Stores one day value and one time string, with setters that return this so both can be set in
 * one chained call.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class BusinessHours implements Serializable {

    private Integer day;
    private String time;

    public Integer getDay() {
        return day;
    }

    public BusinessHours setDay(Integer day) {
        this.day = day;
        return this;
    }

    public String getTime() {
        return time;
    }

    public BusinessHours setTime(String time) {
        this.time = time;
        return this;
    }
}

/*
 * Wraps the list of check-ins in an answer; the list stays null if it was never set.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

public class CheckinResults implements Serializable {

    private List<Checkin> checkins;

    public List<Checkin> getCheckins() {
        return checkins;
    }

    public void setCheckins(List<Checkin> checkins) {
        this.checkins = checkins;
    }
}

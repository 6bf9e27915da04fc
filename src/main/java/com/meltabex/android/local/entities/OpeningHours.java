/*
 * Serializable opening-hours block: two flags plus a list of Period entries, stored as given and
 * exposed through getters and setters.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Both flags default to false when the answer leaves them out.
 */
public class OpeningHours implements Serializable {

    private boolean open24Hours;
    private boolean openNow;
    /**
     * Unlike the primitive flags, periods is a reference and is null when absent, so callers must
     * check it before iterating.
     */
    private List<Period> periods;

    public boolean isOpen24Hours() {
        return open24Hours;
    }

    public void setOpen24Hours(boolean open24Hours) {
        this.open24Hours = open24Hours;
    }

    public boolean isOpenNow() {
        return openNow;
    }

    public void setOpenNow(boolean openNow) {
        this.openNow = openNow;
    }

    public List<Period> getPeriods() {
        return periods;
    }

    public void setPeriods(List<Period> periods) {
        this.periods = periods;
    }
}

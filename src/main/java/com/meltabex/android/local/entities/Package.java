/*
 * Holds four optional feature switches as boxed Booleans, with setters that return this for
 * chaining, e.g. new Package().setEnableAllBrazil(true).setEnableSmsNotification(false).
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class Package implements Serializable {

    /**
     * Null until set; unboxing null into a boolean throws NullPointerException, while
     * Boolean.TRUE.equals(value) treats null as false.
     */
    private Boolean enableAllBrazil;
    private Boolean enableEmailNotification;
    private Boolean enableSmsNotification;
    private Boolean enableQuotationNotification;


    public Boolean getEnableAllBrazil() {
        return enableAllBrazil;
    }

    public Package setEnableAllBrazil(Boolean enableAllBrazil) {
        this.enableAllBrazil = enableAllBrazil;
        return this;
    }

    public Boolean getEnableEmailNotification() {
        return enableEmailNotification;
    }

    public Package setEnableEmailNotification(Boolean enableEmailNotification) {
        this.enableEmailNotification = enableEmailNotification;
        return this;
    }

    public Boolean getEnableSmsNotification() {
        return enableSmsNotification;
    }

    public Package setEnableSmsNotification(Boolean enableSmsNotification) {
        this.enableSmsNotification = enableSmsNotification;
        return this;
    }

    public Boolean getEnableQuotationNotification() {
        return enableQuotationNotification;
    }

    public Package setEnableQuotationNotification(Boolean enableQuotationNotification) {
        this.enableQuotationNotification = enableQuotationNotification;
        return this;
    }
}

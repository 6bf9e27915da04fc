/*
 * Wraps the list of a place's accepted payment methods, each with a name and a description.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

public class PaymentMethods implements Serializable {

    private List<AllPaymentMethods> all;

    public List<AllPaymentMethods> getAll() {
        return all;
    }

    public void setAll(List<AllPaymentMethods> all) {
        this.all = all;
    }
}

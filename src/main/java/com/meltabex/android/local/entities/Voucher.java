/*
 * Adds no members to AllPaymentMethods; only the type marks an entry as a voucher.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class Voucher extends AllPaymentMethods implements Serializable {
}

/*
 * Wraps a Notifications object; getNotifications returns null until a value has been set.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class Settings implements Serializable {

    private Notifications notifications;

    public Notifications getNotifications() {
        return notifications;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }
}

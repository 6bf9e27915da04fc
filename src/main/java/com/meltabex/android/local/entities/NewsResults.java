package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * Nothing of it is read by the app yet.
 */
public class NewsResults implements Serializable {
}

/*
 * Holds the permission name string constant under a nested permission class.
 */
package com.meltabex.android.local;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.meltabex.android.local.permission.C2D_MESSAGE";
    }
}

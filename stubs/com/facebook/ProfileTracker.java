// Stand-in for the Facebook SDK's ProfileTracker: tracks from creation until stopTracking().
package com.facebook;

public abstract class ProfileTracker {

    private boolean tracking = true;

    public boolean isTracking() {
        return tracking;
    }

    public void stopTracking() {
        tracking = false;
    }
}

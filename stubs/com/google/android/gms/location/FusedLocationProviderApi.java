// Stand-in for Play services' fused location provider: answers from Android's LocationManager
// with the newest last known location of the enabled providers (a Robolectric run sets them with
// ShadowLocationManager).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    /** Without a client there is no context to ask, so no location (null). */
    public Location getLastLocation(GoogleApiClient client) {
        if (client == null) {
            return null;
        }
        LocationManager manager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}

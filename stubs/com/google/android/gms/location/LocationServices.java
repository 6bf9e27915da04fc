// Stand-in for Play services' LocationServices (the fused location service needs the Play
// services app of a device): the location API a GoogleApiClient is built with.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api<Void> API = new Api<>();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}

// Stand-in for the Google Maps Marker: a marker on a GoogleMap, with what it was added with.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The marker's image; null for the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}

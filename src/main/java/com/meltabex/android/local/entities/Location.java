/*
 * Holds a coordinate pair twice: once as lat and lng, and once as a copy under the JSON keys
 * latitude and longitude. It also has an optional distance and accuracy. The two- and
 * three-argument constructors fill both copies from the same values, but each setter changes only
 * its own field.
 */
package com.meltabex.android.local.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location implements Serializable {

    private Double lat;
    private Double lng;

    private Float distance;

    /**
     * Gson reads and writes this field under "latitude" instead of its Java name.
     */
    @SerializedName("latitude")
    private Double latitudeMetrix;

    @SerializedName("longitude")
    private Double longitudeMetrix;

    private Float accuracy;


    /**
     * Every field stays null until it is set.
     */
    public Location() {
    }

    public Location(Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;

        // The copies make both key pairs carry the same numbers; new Location(-23.5, -46.6) gives
        // lat and latitude -23.5, and lng and longitude -46.6.
        latitudeMetrix = lat;
        longitudeMetrix = lng;
    }

    public Location(Double lat, Double lng, Float accuracy) {
        this.lat = lat;
        this.lng = lng;

        latitudeMetrix = lat;
        longitudeMetrix = lng;

        this.accuracy = accuracy;
    }

    public Double getLat() {
        return lat;
    }

    /**
     * Changes lat only; latitudeMetrix keeps its old value, so after this call the two can differ.
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Double getLatitudeMetrix() {
        return latitudeMetrix;
    }

    public void setLatitudeMetrix(Double latitudeMetrix) {
        this.latitudeMetrix = latitudeMetrix;
    }

    public Double getLongitudeMetrix() {
        return longitudeMetrix;
    }

    public void setLongitudeMetrix(Double longitudeMetrix) {
        this.longitudeMetrix = longitudeMetrix;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }
}

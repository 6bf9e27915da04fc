/*
 * Serializable holder for one postal address. It is filled field by field through setters and read
 * through getters, with no checks or logic of its own. Being Serializable lets it be written with
 * Java serialization together with the Place and MyPlace objects that contain it.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * type tells what the address is, "STREET", "DISTRICT" or "CITY"; description is the
 * whole address as one line. zipcode holds eight digits, no hyphen.
 */
public class Address implements Serializable {

    private String street;
    /**
     * The number is a String, so house numbers that are not plain digits still fit.
     */
    private String number;
    private String complement;
    private String district;
    private String city;
    private String state;
    /**
     * The zipcode is kept as a String, so its leading zeros survive.
     */
    private String zipcode;
    /**
     * MyPlaceAdapter shows this string as the whole text of a row.
     */
    private String description;
    private String type;
    /**
     * This address has its own Location, set apart from the Location of the Place or MyPlace that
     * holds it; nothing here keeps the two equal.
     */
    private Location location;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}

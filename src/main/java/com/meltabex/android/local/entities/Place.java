/*
 * Serializable model of a point of interest. Gson builds it from a service answer, as its
 * SerializedName annotation shows, and it is passed between screens whole. It nests the other
 * entity types: address and location, categories, statistics, the featured photo, partner, opening
 * hours, services and payment methods. Apart from one renamed boolean, it only stores and returns
 * what it is given.
 */
package com.meltabex.android.local.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A point of interest. metric is the app's own: set on screen, carried with the place between
 * screens, never sent by the server.
 */
public class Place implements Serializable {

    private String id;
    private String name;
    private String email;
    private String description;
    private String url;
    private String urlApontador;

    /**
     * The answer's key is isApontadorMais, and the annotation maps it onto a field without the
     * "is" prefix, so the getter reads isApontadorMais(). A missing key leaves the primitive
     * false.
     */
    @SerializedName("isApontadorMais")
    private boolean apontadorMais;

    /**
     * A place can list several phone numbers. The list is null when the answer has none.
     */
    private List<String> phones;
    private Address address;
    /**
     * The place's own Location, held apart from address.getLocation().
     */
    private Location location;
    /**
     * A place can belong to several categories at once.
     */
    private List<Categorie> categories;
    private Statistics statistics;
    /**
     * The picture takes two steps, featured then getPhoto, and either one may be null.
     */
    private Featured featured;
    private Partner partner;
    /**
     * Null when the answer leaves the block out; the flags inside default to false.
     */
    private OpeningHours openingHours;
    private List<Service> services;
    private PaymentMethods paymentMethods;
    /**
     * Null on any place fresh from the service, until a screen sets it.
     */
    private Metric metric;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlApontador() {
        return urlApontador;
    }

    public void setUrlApontador(String urlApontador) {
        this.urlApontador = urlApontador;
    }

    public boolean isApontadorMais() {
        return apontadorMais;
    }

    public void setApontadorMais(boolean apontadorMais) {
        this.apontadorMais = apontadorMais;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<Categorie> getCategories() {
        return categories;
    }

    public void setCategories(List<Categorie> categories) {
        this.categories = categories;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public Featured getFeatured() {
        return featured;
    }

    public void setFeatured(Featured featured) {
        this.featured = featured;
    }

    public Partner getPartner() {
        return partner;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(OpeningHours openingHours) {
        this.openingHours = openingHours;
    }

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public PaymentMethods getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(PaymentMethods paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public Metric getMetric() {
        return metric;
    }

    public void setMetric(Metric metric) {
        this.metric = metric;
    }
}

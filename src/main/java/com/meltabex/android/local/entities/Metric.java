/*
 * Pairs an id and a metric string with three detail objects for place, search and viewer data. Any
 * of these may be null, and each getter returns exactly what was last set.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

/**
 * Silences warnings for fields and accessors that nothing references.
 */
@SuppressWarnings("unused")
public class Metric implements Serializable {

    private String id;
    private String metric;

    /**
     * The three detail objects are independent; setting one leaves the others as they were.
     */
    private PlaceData placeData;
    private SearchData searchData;
    private ViewerData viewerData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public PlaceData getPlaceData() {
        return placeData;
    }

    public void setPlaceData(PlaceData placeData) {
        this.placeData = placeData;
    }

    public SearchData getSearchData() {
        return searchData;
    }

    public void setSearchData(SearchData searchData) {
        this.searchData = searchData;
    }

    public ViewerData getViewerData() {
        return viewerData;
    }

    public void setViewerData(ViewerData viewerData) {
        this.viewerData = viewerData;
    }
}

/*
 * Serializable wrapper around a list of Favorite entries, each of which carries one Place.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

public class FavoriteResults implements Serializable {

    private List<Favorite> favorites;

    public List<Favorite> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<Favorite> favorites) {
        this.favorites = favorites;
    }
}

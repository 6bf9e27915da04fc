/*
 * Wraps the categories list of a service answer; CategoriesActivity reaches it through
 * ContentResult.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

public class CategoryResults implements Serializable {

    private List<Categorie> categories;

    public List<Categorie> getCategories() {
        return categories;
    }

    public void setCategories(List<Categorie> categories) {
        this.categories = categories;
    }
}

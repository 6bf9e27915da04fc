/*
 * Records an author and a created value, with setters that return this so calls chain, e.g. new
 * Creation().setAuthor(a).setCreated(t).
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class Creation implements Serializable {

    private Author author;
    private Long created;


    public Author getAuthor() {
        return author;
    }

    public Creation setAuthor(Author author) {
        this.author = author;
        return this;
    }

    public Long getCreated() {
        return created;
    }

    public Creation setCreated(Long created) {
        this.created = created;
        return this;
    }
}

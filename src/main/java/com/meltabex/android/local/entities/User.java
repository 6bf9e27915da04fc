package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user, also kept in the local store under "USER". socialMedia is set by the app
 * after a social login, never by the server. photos holds a single photo; its small size is the
 * avatar.
 */
public class User implements Serializable {

    private String id;
    private String name;
    private String email;
    private String password;
    private Photo photos;
    private boolean socialMedia;
    private List<SocialConnection> socialConnections;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Photo getPhotos() {
        return photos;
    }

    public void setPhotos(Photo photos) {
        this.photos = photos;
    }

    public boolean isSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(boolean socialMedia) {
        this.socialMedia = socialMedia;
    }

    public List<SocialConnection> getSocialConnections() {
        return socialConnections;
    }

    public void setSocialConnections(List<SocialConnection> socialConnections) {
        this.socialConnections = socialConnections;
    }
}

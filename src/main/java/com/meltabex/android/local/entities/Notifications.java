/*
 * Holds seven on/off notification preferences, reached through Settings. Each flag is a primitive
 * boolean, so a flag that was never assigned reads false instead of null, unlike the Boolean
 * fields in Package.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;

public class Notifications implements Serializable {

    /**
     * Defaults to false when never assigned, like every flag below.
     */
    private boolean badges;
    private boolean following;
    private boolean friendReviews;
    private boolean phoneReview;
    private boolean checkinReview;
    private boolean suggestionApproved;
    private boolean offers;

    /**
     * The getters use the is prefix for booleans and each returns its field unchanged.
     */
    public boolean isBadges() {
        return badges;
    }

    public void setBadges(boolean badges) {
        this.badges = badges;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFriendReviews() {
        return friendReviews;
    }

    public void setFriendReviews(boolean friendReviews) {
        this.friendReviews = friendReviews;
    }

    public boolean isPhoneReview() {
        return phoneReview;
    }

    public void setPhoneReview(boolean phoneReview) {
        this.phoneReview = phoneReview;
    }

    public boolean isCheckinReview() {
        return checkinReview;
    }

    public void setCheckinReview(boolean checkinReview) {
        this.checkinReview = checkinReview;
    }

    public boolean isSuggestionApproved() {
        return suggestionApproved;
    }

    public void setSuggestionApproved(boolean suggestionApproved) {
        this.suggestionApproved = suggestionApproved;
    }

    public boolean isOffers() {
        return offers;
    }

    public void setOffers(boolean offers) {
        this.offers = offers;
    }

}

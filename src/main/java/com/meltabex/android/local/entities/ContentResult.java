/*
 * Serves as one response body type that can carry many kinds of result: a token, a user, a place,
 * settings, several grouped result holders and two plain lists. Any field a reply does not carry
 * stays null, so each caller reads the one field its request returns and must expect null for the
 * rest. The fields are linked only by plain getters and setters with no logic.
 * CategoriesHomeFragment, for example, reads only getCategoryResults.
 */
package com.meltabex.android.local.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Silences warnings for fields and accessors that nothing references.
 */
@SuppressWarnings("unused")
public class ContentResult implements Serializable {

    private Token token;
    private User user;
    private Results results;
    private Place place;

    /**
     * One holder per kind of listing; a categories request is read through categoryResults.
     */
    private NewsResults newsResults;
    private ReviewResults reviewResults;
    private CheckinResults checkinResults;
    private FavoriteResults favoriteResults;
    private PhotoResults photoResults;
    private CategoryResults categoryResults;
    private ReviewRatingResults reviewRatingResults;
    private RecommendationResults recommendationResults;
    private MyPlaceResults myPlaceResults;

    /**
     * Single objects and plain lists, as opposed to the result holders above.
     */
    private Favorite favorite;
    private Settings settings;
    private List<Wrapper> wrappers;
    private List<New> news;

    public List<Wrapper> getWrappers() {
        return wrappers;
    }

    public void setWrappers(List<Wrapper> wrappers) {
        this.wrappers = wrappers;
    }

    /**
     * CategoriesHomeFragment calls getCategories() on this value right after a successful reply,
     * so a successful categories response must include it or that call throws
     * NullPointerException.
     */
    public CategoryResults getCategoryResults() {
        return categoryResults;
    }

    public void setCategoryResults(CategoryResults categoryResults) {
        this.categoryResults = categoryResults;
    }

    public NewsResults getNewsResults() {
        return newsResults;
    }

    public void setNewsResults(NewsResults newsResults) {
        this.newsResults = newsResults;
    }

    public ReviewResults getReviewResults() {
        return reviewResults;
    }

    public void setReviewResults(ReviewResults reviewResults) {
        this.reviewResults = reviewResults;
    }

    public CheckinResults getCheckinResults() {
        return checkinResults;
    }

    public void setCheckinResults(CheckinResults checkinResults) {
        this.checkinResults = checkinResults;
    }

    public FavoriteResults getFavoriteResults() {
        return favoriteResults;
    }

    public void setFavoriteResults(FavoriteResults favoriteResults) {
        this.favoriteResults = favoriteResults;
    }

    public PhotoResults getPhotoResults() {
        return photoResults;
    }

    public void setPhotoResults(PhotoResults photoResults) {
        this.photoResults = photoResults;
    }

    public Results getResults() {
        return results;
    }

    public void setResults(Results results) {
        this.results = results;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public ReviewRatingResults getReviewRatingResults() {
        return reviewRatingResults;
    }

    public void setReviewRatingResults(ReviewRatingResults reviewRatingResults) {
        this.reviewRatingResults = reviewRatingResults;
    }

    public RecommendationResults getRecommendationResults() {
        return recommendationResults;
    }

    public void setRecommendationResults(RecommendationResults recommendationResults) {
        this.recommendationResults = recommendationResults;
    }

    public Favorite getFavorite() {
        return favorite;
    }

    public void setFavorite(Favorite favorite) {
        this.favorite = favorite;
    }

    public MyPlaceResults getMyPlaceResults() {
        return myPlaceResults;
    }

    public void setMyPlaceResults(MyPlaceResults myPlaceResults) {
        this.myPlaceResults = myPlaceResults;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * A plain list, apart from newsResults, which is the grouped holder for news.
     */
    public List<New> getNews() {
        return news;
    }

    public void setNews(List<New> news) {
        this.news = news;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }
}

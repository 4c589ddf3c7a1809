package com.calriza.client.model;

/**
 * A home-page recommendation (Home_Recommend_New): a course or a news item, with the id its page
 * takes in urlParam.
 */
public class RecommendModel {

    private String title;
    private String imgUrl;
    private String summary;
    private String recommendType;
    private String urlParam;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public String getUrlParam() {
        return urlParam;
    }
}

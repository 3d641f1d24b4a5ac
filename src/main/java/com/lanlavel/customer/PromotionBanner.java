/*
 * Holds a promotion banner's image URL and a second URL, both set together by the constructor and
 * replaceable through setters.
 */
package com.lanlavel.customer;

public class PromotionBanner {

    String imageUrl;
    String url;
    public PromotionBanner(String imageUrl, String url) {
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

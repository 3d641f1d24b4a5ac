/*
 * Holds one product as parsed from JSON. It has getters and no setters, so its fields are filled
 * only by reflection. The images come as four URLs (front, back and two sides), and the pack sizes
 * come as the Variant list.
 */
package com.lanlavel.customer.ecom.models.offers;

import java.util.List;

/**
 * One product, read by Gson (field names are the JSON keys). The ids are Integers, so that
 * getServiceId().toString() matches a service id given as text.
 */
public class Datum {

    private Integer id;
    private String name;
    private String description;
    private String imageUrl;
    private String backImageUrl;
    private String side1ImageUrl;
    private String side2ImageUrl;
    /**
     * inStock is primitive and reads false when the key is absent; onOffer is a Boolean and stays
     * null, so callers of getOnOffer must handle null.
     */
    private boolean inStock;
    private Boolean onOffer;
    private Integer serviceId;
    private Integer categoryId;
    private Integer clientId;
    private List<Variant> variants;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public String getSide1ImageUrl() {
        return side1ImageUrl;
    }

    public String getSide2ImageUrl() {
        return side2ImageUrl;
    }

    public boolean isInStock() {
        return inStock;
    }

    public Boolean getOnOffer() {
        return onOffer;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getClientId() {
        return clientId;
    }

    public List<Variant> getVariants() {
        return variants;
    }
}

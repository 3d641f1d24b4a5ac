/*
 * Holds one accessory: id, client id, name, dates, inactive flag, description, int price and
 * discount, and up to four image URLs. It also carries quantity and totalPrice, which the
 * completed-order row displays, and imagesArray, which the selection adapter fills with the
 * '#'-joined URLs during binding. Being Serializable, the whole object can be put into an Intent
 * or Bundle.
 */
package com.lanlavel.customer.waterAccessories;

import java.io.Serializable;

public class WaterAccessoriesModel implements Serializable {
    private int id;
    private int clientId;
    private String name;
    private String createdDate;
    private String modifiedDate;
    private boolean inactive;
    private String description;
    private int actualPrice;
    /**
     * An amount subtracted from actualPrice, not a percentage; both adapters display actualPrice
     * minus discount. In the completed-order row, 0 means no discount.
     */
    private int discount;
    private String frontImageUrl;
    private String backImageUrl;
    private String side1ImageUrl;
    private String side2ImageUrl;
    /**
     * Shown as text in the completed-order row and multiplied by the unit price when no total is
     * stored.
     */
    private int quantity;
    /**
     * The image URLs, each followed by '#', as set by the selection adapter; null until a row for
     * this item has been bound.
     */
    private String imagesArray;
    /**
     * When it is 0, the completed-order row falls back to quantity times the displayed unit price.
     */
    private long totalPrice;

    /**
     * Leaves every field at its default: 0, false or null.
     */
    public WaterAccessoriesModel() {
    }

    public int getActualPrice() {
        return actualPrice;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public int getClientId() {
        return clientId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public int getDiscount() {
        return discount;
    }

    public String getFrontImageUrl() {
        return frontImageUrl;
    }

    public int getId() {
        return id;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getName() {
        return name;
    }

    public String getSide1ImageUrl() {
        return side1ImageUrl;
    }

    public String getSide2ImageUrl() {
        return side2ImageUrl;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void setActualPrice(int actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setFrontImageUrl(String frontImageUrl) {
        this.frontImageUrl = frontImageUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSide1ImageUrl(String side1ImageUrl) {
        this.side1ImageUrl = side1ImageUrl;
    }

    public void setSide2ImageUrl(String side2ImageUrl) {
        this.side2ImageUrl = side2ImageUrl;
    }

    public String getImagesArray() {
        return imagesArray;
    }

    public void setImagesArray(String imagesArray) {
        this.imagesArray = imagesArray;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Sets only the catalogue fields; quantity and totalPrice stay 0 and imagesArray stays null
     * until set separately.
     */
    public WaterAccessoriesModel(int id, int clientId, String name, String createdDate, String modifiedDate, boolean inactive, String description, int actualPrice, int discount, String frontImageUrl, String backImageUrl, String side1ImageUrl, String side2ImageUrl) {
        this.id = id;
        this.clientId = clientId;
        this.name = name;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
        this.inactive = inactive;
        this.description = description;
        this.actualPrice = actualPrice;
        this.discount = discount;
        this.frontImageUrl = frontImageUrl;
        this.backImageUrl = backImageUrl;
        this.side1ImageUrl = side1ImageUrl;
        this.side2ImageUrl = side2ImageUrl;
    }
}

/*
 * Describes one water product as strings: name, id, unit price, brand type, empty-can charges,
 * sub-locality, area, client id, capacity and an image URL. It is Serializable, so it can travel
 * inside a serialized Vendor's list. Values come from the setters or the full constructor, and
 * toString prints every field.
 */
package com.lanlavel.customer.models;

import java.io.Serializable;

public class WaterType  implements Serializable{

    /**
     * Package-private and all strings; unit price, empty-can charges and capacity need parsing
     * before any calculation.
     */
    String name;
    String id;
    String unitPrice;
    String brandType;
    String emptyCanCharges;
    String subLocality;
    String area;
    String clientID;
    String capacity;
    String imageUrl;

    /**
     * Every field starts null until its setter runs.
     */
    public WaterType() {
    }

    public String getArea() {
        return area;
    }

    public String getBrandType() {
        return brandType;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getClientID() {
        return clientID;
    }

    /**
     * Returned as text; nothing here combines it with unitPrice.
     */
    public String getEmptyCanCharges() {
        return emptyCanCharges;
    }

    public String getId() {
        return id;
    }

    /**
     * Stored as given, with no format check.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setEmptyCanCharges(String emptyCanCharges) {
        this.emptyCanCharges = emptyCanCharges;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accepts any string, including null or empty.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Prints all ten fields; Vendor.toString relies on this when printing its water type list.
     */
    @Override
    public String toString() {
        return "WaterType{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", unitPrice='" + unitPrice + '\'' +
                ", brandType='" + brandType + '\'' +
                ", emptyCanCharges='" + emptyCanCharges + '\'' +
                ", subLocality='" + subLocality + '\'' +
                ", area='" + area + '\'' +
                ", clientID='" + clientID + '\'' +
                ", capacity='" + capacity + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

    /**
     * Ten String parameters in field order; because their types match, a swapped argument compiles
     * and stores the wrong value.
     */
    public WaterType(String name, String id, String unitPrice, String brandType, String emptyCanCharges, String subLocality, String area, String clientID, String capacity, String imageUrl) {
        this.name = name;
        this.id = id;
        this.unitPrice = unitPrice;
        this.brandType = brandType;
        this.emptyCanCharges = emptyCanCharges;
        this.subLocality = subLocality;
        this.area = area;
        this.clientID = clientID;
        this.capacity = capacity;
        this.imageUrl = imageUrl;
    }
}

/*
 * Holds one vendor's details as strings (name, id, rating, schedule slots, same-day delivery,
 * minimum cans, online charges and a message) plus the WaterType entries it offers. As a
 * Serializable, a Vendor carries its water types with it, provided the list object itself is
 * serializable. Values come from the setters or the full constructor, and toString prints
 * everything, including each water type.
 */
package com.lanlavel.customer.models;

import java.io.Serializable;
import java.util.List;

public class Vendor implements Serializable{
    String vendorName;
    String id;
    /**
     * Rating, minimum cans and online charges are text; callers must parse them before comparing
     * or computing.
     */
    String rating;
    String scheduleSlots;
    String clientId;
    String samedayDelivery;
    String minOrderCans;
    String onlineCharges;
    String dynamicMessage;
    /**
     * Null until set; the list passed in is stored by reference, not copied.
     */
    List<WaterType> waterTypeList;

    /**
     * Every field, including waterTypeList, starts null.
     */
    public Vendor() {
    }

    public String getClientId() {
        return clientId;
    }

    public String getDynamicMessage() {
        return dynamicMessage;
    }

    public String getId() {
        return id;
    }

    public String getMinOrderCans() {
        return minOrderCans;
    }

    public String getOnlineCharges() {
        return onlineCharges;
    }

    public String getRating() {
        return rating;
    }

    public String getSamedayDelivery() {
        return samedayDelivery;
    }

    public String getScheduleSlots() {
        return scheduleSlots;
    }

    public String getVendorName() {
        return vendorName;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * vendor's list.
     */
    public List<WaterType> getWaterTypeList() {
        return waterTypeList;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDynamicMessage(String dynamicMessage) {
        this.dynamicMessage = dynamicMessage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMinOrderCans(String minOrderCans) {
        this.minOrderCans = minOrderCans;
    }

    public void setOnlineCharges(String onlineCharges) {
        this.onlineCharges = onlineCharges;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSamedayDelivery(String samedayDelivery) {
        this.samedayDelivery = samedayDelivery;
    }

    public void setScheduleSlots(String scheduleSlots) {
        this.scheduleSlots = scheduleSlots;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Stores the caller's list reference; later changes the caller makes to that list show through
     * getWaterTypeList.
     */
    public void setWaterTypeList(List<WaterType> waterTypeList) {
        this.waterTypeList = waterTypeList;
    }

    /**
     * waterTypeList is added through the list's own toString, which prints each element through
     * WaterType.toString.
     */
    @Override
    public String toString() {
        return "Vendor{" +
                "vendorName='" + vendorName + '\'' +
                ", id='" + id + '\'' +
                ", rating='" + rating + '\'' +
                ", scheduleSlots='" + scheduleSlots + '\'' +
                ", clientId='" + clientId + '\'' +
                ", samedayDelivery='" + samedayDelivery + '\'' +
                ", minOrderCans='" + minOrderCans + '\'' +
                ", onlineCharges='" + onlineCharges + '\'' +
                ", dynamicMessage='" + dynamicMessage + '\'' +
                ", waterTypeList=" + waterTypeList +
                '}';
    }

    /**
     * Nine String parameters come before the list, so mixing up their order compiles without error
     * but mislabels the values.
     */
    public Vendor(String vendorName, String id, String rating, String scheduleSlots, String clientId, String samedayDelivery, String minOrderCans, String onlineCharges, String dynamicMessage, List<WaterType> waterTypeList) {
        this.vendorName = vendorName;
        this.id = id;
        this.rating = rating;
        this.scheduleSlots = scheduleSlots;
        this.clientId = clientId;
        this.samedayDelivery = samedayDelivery;
        this.minOrderCans = minOrderCans;
        this.onlineCharges = onlineCharges;
        this.dynamicMessage = dynamicMessage;
        this.waterTypeList = waterTypeList;
    }
}

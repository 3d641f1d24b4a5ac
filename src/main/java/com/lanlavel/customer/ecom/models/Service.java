/*
 * Holds one service's id, name, image URL and delivery settings, all as Strings. It implements
 * Serializable so an instance can be put into a Bundle, which SearchDialog does to keep its
 * service across recreation. It can be built empty and filled through setters, or filled in one
 * step through the six-argument constructor.
 */
package com.lanlavel.customer.ecom.models;

import java.io.Serializable;

public class Service implements Serializable {

    String id;
    String name;
    String imageUrl;

    /**
     * The delivery values are Strings rather than numbers, so callers must parse them before
     * comparing or adding; for example, a minimum of "500" must become the number 500 before use.
     */
    String deliverySlots;
    String deliveryCharges;
    String minAmountForDeliveryCharges;




    /**
     * Leaves every field null until its setter is called.
     */
    public Service() {
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public String getDeliverySlots() {
        return deliverySlots;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMinAmountForDeliveryCharges() {
        return minAmountForDeliveryCharges;
    }

    public String getName() {
        return name;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public void setDeliverySlots(String deliverySlots) {
        this.deliverySlots = deliverySlots;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMinAmountForDeliveryCharges(String minAmountForDeliveryCharges) {
        this.minAmountForDeliveryCharges = minAmountForDeliveryCharges;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public String toString() {
        return "Service{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", deliverySlots='" + deliverySlots + '\'' +
                ", deliveryCharges='" + deliveryCharges + '\'' +
                ", minAmountForDeliveryCharges='" + minAmountForDeliveryCharges + '\'' +
                '}';
    }

    /**
     * Sets all six fields at once, in the order id, name, imageUrl, deliverySlots,
     * deliveryCharges, minAmountForDeliveryCharges.
     */
    public Service(String id, String name, String imageUrl, String deliverySlots, String deliveryCharges, String minAmountForDeliveryCharges) {

        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.deliverySlots = deliverySlots;
        this.deliveryCharges = deliveryCharges;
        this.minAmountForDeliveryCharges = minAmountForDeliveryCharges;
    }
}

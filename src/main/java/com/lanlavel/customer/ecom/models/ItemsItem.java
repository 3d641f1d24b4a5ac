/*
 * Holds one line item of an order as read from JSON, with each field bound to the JSON key named
 * in its SerializedName annotation. Prices and quantity are whole numbers. The fields have getters
 * only, and toString lists every value for logging.
 */
package com.lanlavel.customer.ecom.models;

import com.google.gson.annotations.SerializedName;

public class ItemsItem {

    @SerializedName("actualPrice")
    private int actualPrice;

    @SerializedName("discountedPrice")
    private int discountedPrice;

    @SerializedName("name")
    private String name;

    /**
     * Read from the onOffer key; false when the key is absent, since Gson leaves unset primitives
     * at their defaults.
     */
    @SerializedName("onOffer")
    private boolean onOffer;

    @SerializedName("productId")
    private int productId;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("units")
    private String units;

    public int getActualPrice() {
        return actualPrice;
    }

    public int getDiscountedPrice() {
        return discountedPrice;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getUnits() {
        return units;
    }

    public boolean isOnOffer() {
        return onOffer;
    }

    @Override
    public String toString() {
        return
                "ItemsItem{" +
                        "quantity = '" + quantity + '\'' +
                        ",productId = '" + productId + '\'' +
                        ",discountedPrice = '" + discountedPrice + '\'' +
                        ",actualPrice = '" + actualPrice + '\'' +
                        ",name = '" + name + '\'' +
                        ",units = '" + units + '\'' +
                        ",onOffer = '" + onOffer + '\'' +
                        "}";
    }
}

/*
 * Maps one past order from JSON onto fields through Gson SerializedName annotations, with each key
 * matched exactly as written. Fields are set by reflection during parsing and exposed only through
 * getters, so callers cannot change them. The ordered items are held as a list of ItemsItem.
 * toString prints every field, including each item's own toString, for logging.
 */
package com.lanlavel.customer.ecom.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderHistoryEcom {

    @SerializedName("deliveryCharges")
    private int deliveryCharges;

    @SerializedName("orderId")
    private String orderId;

    /**
     * False when the key is absent, since Gson leaves unset primitives at their defaults.
     */
    @SerializedName("inactive")
    private boolean inactive;

    @SerializedName("customerId")
    private int customerId;

    @SerializedName("id")
    private int id;

    @SerializedName("serviceId")
    private int serviceId;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("deliveryDate")
    private String deliveryDate;

    @SerializedName("customerAddress")
    private String customerAddress;

    @SerializedName("promocodeStatus")
    private int promocodeStatus;

    @SerializedName("clientId")
    private int clientId;

    /**
     * Bound to the key spelled lattitude exactly as written; a key spelled any other way would
     * leave this at 0.0.
     */
    @SerializedName("lattitude")
    private double lattitude;

    @SerializedName("paymentMode")
    private String paymentMode;

    @SerializedName("promocode")
    private String promocode;

    @SerializedName("customerName")
    private String customerName;

    /**
     * A whole number, like every amount in this class; a fractional value in the JSON fails to
     * parse into this int.
     */
    @SerializedName("totalAmount")
    private int totalAmount;

    /**
     * Held as a long, like modifiedDate, so values beyond the int range fit. deliveryDate, by
     * contrast, stays a String.
     */
    @SerializedName("createdDate")
    private long createdDate;

    @SerializedName("driverId")
    private int driverId;

    @SerializedName("modifiedDate")
    private long modifiedDate;

    @SerializedName("customerMobile")
    private String customerMobile;

    @SerializedName("device")
    private String device;

    /**
     * Stays null when the items key is missing, so callers of getItems must allow for that.
     */
    @SerializedName("items")
    private List<ItemsItem> items;

    @SerializedName("categoryId")
    private int categoryId;

    @SerializedName("promocodeValue")
    private int promocodeValue;

    /**
     * Kept as the raw string from the JSON; no check is made here on which values are allowed.
     */
    @SerializedName("status")
    private String status;

    public int getCategoryId() {
        return categoryId;
    }

    public int getClientId() {
        return clientId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getDeliveryCharges() {
        return deliveryCharges;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDevice() {
        return device;
    }

    public int getDriverId() {
        return driverId;
    }

    public int getId() {
        return id;
    }

    public List<ItemsItem> getItems() {
        return items;
    }

    public double getLattitude() {
        return lattitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPromocode() {
        return promocode;
    }

    public int getPromocodeStatus() {
        return promocodeStatus;
    }

    public int getPromocodeValue() {
        return promocodeValue;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getStatus() {
        return status;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public boolean isInactive() {
        return inactive;
    }

    /**
     * Builds one line listing all 25 fields. items prints through List.toString, which calls
     * ItemsItem.toString on each entry; a null list prints as null.
     */
    @Override
    public String toString() {
        return
                "OrderHistoryEcom{" +
                        "deliveryCharges = '" + deliveryCharges + '\'' +
                        ",orderId = '" + orderId + '\'' +
                        ",inactive = '" + inactive + '\'' +
                        ",customerId = '" + customerId + '\'' +
                        ",id = '" + id + '\'' +
                        ",serviceId = '" + serviceId + '\'' +
                        ",deliveryDate = '" + deliveryDate + '\'' +
                        ",longitude = '" + longitude + '\'' +
                        ",customerAddress = '" + customerAddress + '\'' +
                        ",promocodeStatus = '" + promocodeStatus + '\'' +
                        ",clientId = '" + clientId + '\'' +
                        ",lattitude = '" + lattitude + '\'' +
                        ",paymentMode = '" + paymentMode + '\'' +
                        ",promocode = '" + promocode + '\'' +
                        ",customerName = '" + customerName + '\'' +
                        ",totalAmount = '" + totalAmount + '\'' +
                        ",createdDate = '" + createdDate + '\'' +
                        ",driverId = '" + driverId + '\'' +
                        ",modifiedDate = '" + modifiedDate + '\'' +
                        ",customerMobile = '" + customerMobile + '\'' +
                        ",device = '" + device + '\'' +
                        ",items = '" + items + '\'' +
                        ",categoryId = '" + categoryId + '\'' +
                        ",promocodeValue = '" + promocodeValue + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}

/*
 * Serializable data holder for one order: order id and type, prices, payment details, delivery
 * times, driver and location details, plus the ordered accessory items. It has no logic of its
 * own. The getters and setters only copy values in and out of fields. Serializing it also
 * serializes the items list.
 */
package com.lanlavel.customer.waterAccessories;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderStatusResponse implements Serializable {



    private String orderId;
    private String waterType, orderType;
    /**
     * Prices and times here are strings, while delivery charges and ids below are longs, so
     * callers must parse these before doing arithmetic.
     */
    private String totalPrice, datetime, subscribeDeliveryTime,paymentType,Dynamicstatusmsg;
    private long id,deliveryCharges;
    /**
     * This list is part of the serialized state, so each of its elements must itself be
     * Serializable, or writing the object throws NotSerializableException.
     */
    private ArrayList<WaterAccessoriesModel> items;
    private String basePrice, brandType, claimPointStatus, companyName, customerAddress, customerFeedback;
    private String customerMobileNumber, customerName, deliveryPoint, deviceName, driverAlias, driverMobileNo;
    private String driverName, driverRating, elevator, miscellaneousPrice, paymentVia, peak_price;
    private String pendingAmount, pendingAmountClearDate, promocode, promocodeApplied, promocodeValue;
    private String referalCode, referalCodeStatus, sales_flag, status, subLocality, txnStatus;
    private long accept_time, assigned_time, canHolding, cancel_time, claimedPoints, clientId, customerId;
    private long date, deliverd_time, driverId, emptyCan, emptyCanCharges, eta, noofcans, quantity;
    private long referalPoint, referredPoint, reject_time, salesPoint, unitPrice;
    private double deliveredLat, deliveredLng, lattitude, longitude;


    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
    public long getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(long deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getDynamicstatusmsg() {
        return Dynamicstatusmsg;
    }

    public void setDynamicstatusmsg(String dynamicstatusmsg) {
        // The field's name begins with a capital letter, so it is assigned directly rather than
        // through this.
        Dynamicstatusmsg = dynamicstatusmsg;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<WaterAccessoriesModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<WaterAccessoriesModel> items) {
        this.items = items;
    }
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }



    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getSubscribeDeliveryTime() {
        return subscribeDeliveryTime;
    }

    public void setSubscribeDeliveryTime(String subscribeDeliveryTime) {
        this.subscribeDeliveryTime = subscribeDeliveryTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}

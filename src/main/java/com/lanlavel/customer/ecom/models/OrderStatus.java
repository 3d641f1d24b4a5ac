/*
 * Holds the state of one order, with the same kinds of fields as OrderHistoryEcom plus feedback,
 * payment status, driver contact and a transaction id. It carries no key annotations, so the field
 * names themselves are the names any reflective mapper sees. Values are exposed through getters
 * only; there are no setters and no toString.
 */
package com.lanlavel.customer.ecom.models;

import java.util.List;

public class OrderStatus {

    /**
     * Typed Object, as are paymentStatus, driverName, driverMobile, device and txnId. Whatever
     * value arrives is kept without a fixed type, so callers must check its type before use.
     */
    private Object customerFeedback;
    private int categoryId;
    private Object paymentStatus;
    private int clientId;
    private Object driverName;
    private String customerAddress;
    private int driverId;
    private Object driverMobile;
    /**
     * Named lattitude, so only a key spelled that way fills it.
     */
    private double lattitude;
    private String paymentMode;
    private String orderId;
    private String customerName;
    private int totalAmount;
    private int deliveryCharges;
    /**
     * A long, like modifiedDate, so values past the int range fit.
     */
    private long createdDate;
    private boolean inactive;
    private String customerMobile;
    private long modifiedDate;
    private int id;
    private double longitude;
    private String status;
    private String deliveryDate;
    private int customerId;
    private String promocode;
    private int serviceId;
    /**
     * Object here, while OrderHistoryEcom declares device as a String.
     */
    private Object device;
    private Object txnId;
    private int promocodeStatus;
    private int promocodeValue;
    /**
     * Uses the same ItemsItem type as OrderHistoryEcom; null when no items are supplied.
     */
    private List<ItemsItem> items;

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

    public Object getCustomerFeedback() {
        return customerFeedback;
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

    public Object getDevice() {
        return device;
    }

    public int getDriverId() {
        return driverId;
    }

    public Object getDriverMobile() {
        return driverMobile;
    }

    public Object getDriverName() {
        return driverName;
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

    public Object getPaymentStatus() {
        return paymentStatus;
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

    public Object getTxnId() {
        return txnId;
    }

    public boolean isInactive() {
        return inactive;
    }
}

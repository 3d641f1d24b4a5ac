/*
 * Holds one commercial customer record entirely as strings: identifiers, name, location, city,
 * water type, can price, minimum order, creation date, an inactive flag, address and coordinates.
 * It implements Serializable so instances can pass through Java object serialization. Values are
 * filled either by the no-arg constructor plus setters or by the full constructor, and toString
 * prints every field.
 */
package com.lanlavel.customer.models;

import java.io.Serializable;

public class CommercialCustomer implements Serializable {

    /**
     * Package-private, so classes in this package can read and write these directly without the
     * setters.
     */
    String id;
    String customerID;
    String name;
    String location;
    String city;
    String waterTyper;
    /**
     * Price and minimum order are kept as text, so callers must parse them before any arithmetic.
     */
    String canPrice;
    String minimumOrder;
    String createDate;
    /**
     * A string rather than a boolean; callers decide what its text means.
     */
    String inActive;
    String clientId;
    String address;
    String latitude;
    String longitude;

    /**
     * Leaves every field null, so each getter returns null until its setter runs.
     */
    public CommercialCustomer() {
    }

    /**
     * Each getter returns the stored String unchanged; setters store the given value with no
     * validation, trimming or null check.
     */
    public String getAddress() {
        return address;
    }


    public String getCanPrice() {
        return canPrice;
    }

    public String getCity() {
        return city;
    }


    public String getClientId() {
        return clientId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getId() {
        return id;
    }

    public String getInActive() {
        return inActive;
    }

    /**
     * Latitude and longitude are separate strings; nothing here checks that they are numeric or
     * within range.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMinimumOrder() {
        return minimumOrder;
    }

    public String getName() {
        return name;
    }

    public String getWaterTyper() {
        return waterTyper;
    }

    public void setAddress(String address) {
        this.address = address;
    }



    public void setCanPrice(String canPrice) {
        this.canPrice = canPrice;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInActive(String inActive) {
        this.inActive = inActive;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMinimumOrder(String minimumOrder) {
        this.minimumOrder = minimumOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWaterTyper(String waterTyper) {
        this.waterTyper = waterTyper;
    }

    /**
     * Lists all fourteen fields in declaration order, printing a null field as the text null;
     * handy for logging a record.
     */
    @Override
    public String toString() {
        return "CommercialCustomer{" +
                "id='" + id + '\'' +
                ", customerID='" + customerID + '\'' +
                ", name='" + name + '\'' +
                ", location='" + location + '\'' +
                ", city='" + city + '\'' +
                ", waterTyper='" + waterTyper + '\'' +
                ", canPrice='" + canPrice + '\'' +
                ", minimumOrder='" + minimumOrder + '\'' +
                ", createDate='" + createDate + '\'' +
                ", inActive='" + inActive + '\'' +
                ", clientId='" + clientId + '\'' +
                ", address='" + address + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }

    /**
     * All fourteen parameters are Strings, so passing them in the wrong order still compiles but
     * stores values in the wrong fields; follow the parameter order exactly.
     */
    public CommercialCustomer(String id, String customerID, String name, String location, String city, String waterTyper, String canPrice, String minimumOrder, String createDate, String inActive, String clientId, String address, String latitude, String longitude) {
        this.id = id;
        this.customerID = customerID;
        this.name = name;
        this.location = location;
        this.city = city;
        this.waterTyper = waterTyper;
        this.canPrice = canPrice;
        this.minimumOrder = minimumOrder;
        this.createDate = createDate;
        this.inActive = inActive;
        this.clientId = clientId;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

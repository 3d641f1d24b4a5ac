/*
 * Data holder for one customer order as the app carries it: customer, assigned driver and vehicle,
 * locations, items and prices, payment details and status text. Every field has one getter and one
 * setter that return and assign it unchanged, with no validation or derived values. Most figures,
 * coordinates included, are strings and left unparsed. deliveryCharges is a primitive long, while
 * pendingAmount and claimedPoints are Integer and so can be null.
 */
package com.lanlavel.customer.setter;

public class CustomerOrderSetterClass {


    /**
     * Fields without an initializer start as null. Like most fields here they are package-private,
     * so other classes in the setter package can reach them without the accessors.
     */
    String clientName, generatedOrderId, date, status, waterType, fcmId,
            companyName, driverId, driverName, emptyCan,deliverySlots,waterTypeCount,unitPrice,
            orderType,noOfCane;
    /**
     * Totals and coordinates are text. Parse them before doing arithmetic or map work, and expect
     * null when they were never set.
     */
    String totalPrice,lat,lng;
    String driverLat, driverLng, username, password;
    /**
     * vehicleNo, mobile, address, id and showStatus start as empty strings, so on an object that
     * was never filled their getters return "" instead of null. A setter can still store null in
     * them.
     */
    String vehicleNo = "";
    String mobile = "";
    String address = "";
    String id = "";
    String showStatus = "";

    /**
     * The only primitive number here, defaulting to 0, so an unset delivery charge cannot be told
     * apart from a charge of 0.
     */
    private long deliveryCharges;
    /**
     * The item list and its size arrive as strings, not as a collection and a number. These fields
     * are private, unlike the package-private ones above.
     */
    private String itemsArray,itemsSize,dynamicStatusMsg;
    String firstname,lastname,email,driverMobileNumber,inactiveFlag;
    /**
     * Integer rather than int: unboxing a null pendingAmount or claimedPoints into an int throws
     * NullPointerException, so check for null first.
     */
    Integer pendingAmount,claimedPoints;
    String paymentType, paymentStatus;
    public String getAddress() {
        return address;
    }

    public Integer getClaimedPoints() {
        return claimedPoints;
    }

    /**
     * Several accessors use snake_case names that differ from their fields, such as getClient_name
     * for clientName, getGenerated_order_id, getDriver_lat, getVehicle_no and getPayment_status.
     */
    public String getClient_name() {
        return clientName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDate() {
        return date;
    }

    public long getDeliveryCharges() {
        return deliveryCharges;
    }

    public String getDeliverySlots() {
        return deliverySlots;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverMobileNumber() {
        return driverMobileNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriver_lat() {
        return driverLat;
    }

    public String getDriver_lng() {
        return driverLng;
    }

    /**
     * Returns dynamicStatusMsg as stored. It is independent of both status and showStatus, and
     * each of the three must be set on its own.
     */
    public String getDynamicstatusmsg() {
        return dynamicStatusMsg;
    }

    public String getEmail() {
        return email;
    }

    public String getEmptyCan() {
        return emptyCan;
    }

    public String getFcmId() {
        return fcmId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getGenerated_order_id() {
        return generatedOrderId;
    }

    public String getId() {
        return id;
    }

    public String getInactiveFlag() {
        return inactiveFlag;
    }

    public String getItemsArray() {
        return itemsArray;
    }

    public String getItemsSize() {
        return itemsSize;
    }

    public String getLastname() {
        return lastname;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * noOfCane, emptyCan and waterTypeCount are three separate text counts; none is derived from
     * another.
     */
    public String getNoofcane() {
        return noOfCane;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPassword() {
        return password;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPayment_status() {
        return paymentStatus;
    }

    public Integer getPendingAmount() {
        return pendingAmount;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getUsername() {
        return username;
    }

    public String getVehicle_no() {
        return vehicleNo;
    }

    public String getWaterType() {
        return waterType;
    }

    public String getWaterTypeCount() {
        return waterTypeCount;
    }

    /**
     * Setters replace the stored value outright, so passing null clears even the fields that start
     * as "".
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setClaimedPoints(Integer claimedPoints) {
        this.claimedPoints = claimedPoints;
    }

    public void setClient_name(String client_name) {
        this.clientName = client_name;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeliveryCharges(long deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public void setDeliverySlots(String deliverySlots) {
        this.deliverySlots = deliverySlots;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setDriverMobileNumber(String driverMobileNumber) {
        this.driverMobileNumber = driverMobileNumber;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriver_lat(String driver_lat) {
        this.driverLat = driver_lat;
    }

    public void setDriver_lng(String driver_lng) {
        this.driverLng = driver_lng;
    }

    public void setDynamicstatusmsg(String dynamicstatusmsg) {
        this.dynamicStatusMsg = dynamicstatusmsg;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmptyCan(String emptyCan) {
        this.emptyCan = emptyCan;
    }

    public void setFcmId(String fcmId) {
        this.fcmId = fcmId;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setGenerated_order_id(String generated_order_id) {
        this.generatedOrderId = generated_order_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInactiveFlag(String inactiveFlag) {
        this.inactiveFlag = inactiveFlag;
    }

    public void setItemsArray(String itemsArray) {
        this.itemsArray = itemsArray;
    }

    public void setItemsSize(String itemsSize) {
        this.itemsSize = itemsSize;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNoofcane(String noofcane) {
        this.noOfCane = noofcane;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPayment_status(String payment_status) {
        this.paymentStatus = payment_status;
    }

    public void setPendingAmount(Integer pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicleNo = vehicle_no;
    }

    public void setWaterType(String waterType) {
        this.waterType = waterType;
    }

    public void setWaterTypeCount(String waterTypeCount) {
        this.waterTypeCount = waterTypeCount;
    }
}

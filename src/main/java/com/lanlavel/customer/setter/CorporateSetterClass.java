/*
 * Plain data holder for one corporate order. Each package-private field is paired with a getter
 * and a setter that return and store it unchanged. Most values are strings, so quantities, can
 * counts, prices in text form and dates stay unparsed for whoever sets and reads them; only id and
 * water_price are int.
 */
package com.lanlavel.customer.setter;

public class CorporateSetterClass {


    /**
     * Both ints default to 0, so an object whose id or price was never set reads as 0 rather than
     * signalling that the value is missing.
     */
    int id, water_price;
    /**
     * The string fields are null until a setter runs. Because the fields are package-private,
     * other classes in the setter package can also read and write them directly, bypassing the
     * accessors.
     */
    String brandType, status, driver_name, driver_mobile_no,corporateAddress;
    /**
     * quantity and quantityValue are separate fields with separate accessors; setting one leaves
     * the other untouched.
     */
    String corporateOrderType, date, startDate, waterType, quantity, deliverySlot, noOfCans, quantityValue;
    String deliveryMode, deliveryDays, deliveryType, liftStatus;

    public String getBrandType() {
        return brandType;
    }

    public String getCorporateAddress() {
        return corporateAddress;
    }

    /**
     * Accessor names do not always match field names, as with getCorporateOrdertype for
     * corporateOrderType, getNoofcans for noOfCans and getQuantity_value for quantityValue. Search
     * by accessor name when tracing where a value is used.
     */
    public String getCorporateOrdertype() {
        return corporateOrderType;
    }

    public String getDate() {
        return date;
    }

    public String getDeliveryDays() {
        return deliveryDays;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public String getDeliverySlot() {
        return deliverySlot;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    /**
     * Driver name and mobile number are kept exactly as given, with no format check.
     */
    public String getDriver_mobile_no() {
        return driver_mobile_no;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public int getId() {
        return id;
    }

    public String getLiftStatus() {
        return liftStatus;
    }

    public String getNoofcans() {
        return noOfCans;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getQuantity_value() {
        return quantityValue;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public String getWaterType() {
        return waterType;
    }

    public int getWater_price() {
        return water_price;
    }

    /**
     * Setters do no validation or trimming, and a null argument is stored as is.
     */
    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public void setCorporateAddress(String corporateAddress) {
        this.corporateAddress = corporateAddress;
    }

    public void setCorporateOrdertype(String corporateOrdertype) {
        this.corporateOrderType = corporateOrdertype;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeliveryDays(String deliveryDays) {
        this.deliveryDays = deliveryDays;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setDeliverySlot(String deliverySlot) {
        this.deliverySlot = deliverySlot;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDriver_mobile_no(String driver_mobile_no) {
        this.driver_mobile_no = driver_mobile_no;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLiftStatus(String liftStatus) {
        this.liftStatus = liftStatus;
    }

    public void setNoofcans(String noofcans) {
        this.noOfCans = noofcans;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setQuantity_value(String quantity_value) {
        this.quantityValue = quantity_value;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWaterType(String waterType) {
        this.waterType = waterType;
    }

    public void setWater_price(int water_price) {
        this.water_price = water_price;
    }
}

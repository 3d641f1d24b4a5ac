/*
 * Holder for one water-type row of a subscribed company. Ids, names, capacity and unit price are
 * text, while the empty-can charge is an int.
 */
package com.lanlavel.customer.setter;

/**
 * One water type of a company the customer subscribes to, with its unit price and empty-can charge.
 */
public class SubscribedCompanySetterClass {

    private String companyId;
    private String companyName;
    private String waterType;
    private String capacity;
    /**
     * Kept as received, so "30" stays "30", and it is not combined with the empty-can charge here.
     */
    private String unitPrice;
    /**
     * An int, so a row whose charge was never set reports 0, the same as a free can.
     */
    private int emptyCanCharges;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getWaterType() {
        return waterType;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public int getEmptyCanCharges() {
        return emptyCanCharges;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setWaterType(String waterType) {
        this.waterType = waterType;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setEmptyCanCharges(int emptyCanCharges) {
        this.emptyCanCharges = emptyCanCharges;
    }
}

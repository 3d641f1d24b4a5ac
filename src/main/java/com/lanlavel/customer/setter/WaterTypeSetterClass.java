/*
 * Holds one water-type row of the price and water-type replies. Prices come in two forms:
 * minPrice, maxPrice and unitPrice as text, and the empty-can charge and base prices as ints that
 * read 0 until set. The two locality fields hold the localities the type is offered in, also as
 * text.
 */
package com.lanlavel.customer.setter;

/**
 * One water type with its prices (rupees) and the localities it is offered in, as the price and
 * water-type replies give it.
 */
public class WaterTypeSetterClass {

    private String waterType;
    private String brandType;
    private String capacity;
    /**
     * Min and max are separate strings, and nothing here checks that min is not above max.
     */
    private String minPrice;
    private String maxPrice;
    /**
     * Two locality levels are kept side by side, and nothing here compares them with each other or
     * with an address.
     */
    private String subLocality;
    private String subLocality_level_two;
    /**
     * The image link is stored as text and not loaded here.
     */
    private String brandImageURL;
    private int emptyCanCharges;
    /**
     * An int defaulting to 0, so a row without a base price reads as price 0.
     */
    private int base_price;
    private String unitPrice;
    private int bisleriBasePrice;
    private int kinleyBasePrice;
    private int plBasePrice;

    public String getWaterType() {
        return waterType;
    }

    public String getBrandType() {
        return brandType;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public String getSubLocality_level_two() {
        return subLocality_level_two;
    }

    public String getBrandImageURL() {
        return brandImageURL;
    }

    public int getEmptyCanCharges() {
        return emptyCanCharges;
    }

    public int getBase_price() {
        return base_price;
    }

    public void setWaterType(String waterType) {
        this.waterType = waterType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setSubLocality_level_two(String subLocality_level_two) {
        this.subLocality_level_two = subLocality_level_two;
    }

    public void setBrandImageURL(String brandImageURL) {
        this.brandImageURL = brandImageURL;
    }

    public void setEmptyCanCharges(int emptyCanCharges) {
        this.emptyCanCharges = emptyCanCharges;
    }

    public void setBase_price(int base_price) {
        this.base_price = base_price;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setBisleriBasePrice(int bisleriBasePrice) {
        this.bisleriBasePrice = bisleriBasePrice;
    }

    public void setKinleyBasePrice(int kinleyBasePrice) {
        this.kinleyBasePrice = kinleyBasePrice;
    }

    public void setPlBasePrice(int plBasePrice) {
        this.plBasePrice = plBasePrice;
    }
}

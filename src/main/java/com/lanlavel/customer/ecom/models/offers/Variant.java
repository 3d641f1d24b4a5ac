/*
 * Holds one pack size; it has no setters, so Gson fills it. The prices are Doubles and stay null
 * when absent, and quantity is kept as text rather than parsed as a number.
 */
package com.lanlavel.customer.ecom.models.offers;

/**
 * One pack size of a product, read by Gson: its price, discounted price (rupees), quantity and
 * units, e.g. 500 and "ml".
 */
public class Variant {

    private Double price;
    private Double discountedPrice;
    private String quantity;
    private String units;

    public Double getPrice() {
        return price;
    }

    public Double getDiscountedPrice() {
        return discountedPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnits() {
        return units;
    }
}

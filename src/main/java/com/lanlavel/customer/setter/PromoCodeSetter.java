/*
 * Holder filled from a promo code reply, with all four values kept as text.
 */
package com.lanlavel.customer.setter;

/**
 * One promo code with its value, description and the water types (comma-separated) it applies to.
 */
public class PromoCodeSetter {

    private String promoCode;
    /**
     * Kept as text, and nothing here parses or range-checks it.
     */
    private String promoCodeValue;
    private String description;
    /**
     * One string holds the whole comma-separated list, and nothing here splits it.
     */
    private String waterTypes;

    public String getPromoCode() {
        return promoCode;
    }

    public String getPromoCodeValue() {
        return promoCodeValue;
    }

    public String getDescription() {
        return description;
    }

    public String getWaterTypes() {
        return waterTypes;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoCodeValue(String promoCodeValue) {
        this.promoCodeValue = promoCodeValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWaterTypes(String waterTypes) {
        this.waterTypes = waterTypes;
    }
}

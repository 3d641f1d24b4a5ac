/*
 * Immutable pair describing one row of the payment spinner.
 */
package com.lanlavel.customer.setter;

/**
 * One payment choice of the payment spinner: its label and its icon's drawable id.
 */
public class ItemData {

    /**
     * Both fields are final and set only in the constructor, so a row can't change after it is
     * built.
     */
    private final String paymentType;
    private final int imageId;

    public ItemData(String paymentType, int imageId) {
        this.paymentType = paymentType;
        this.imageId = imageId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public int getImageId() {
        return imageId;
    }
}

/*
 * Holds one day label and a selection flag that starts false, plus a separate deliveryDays string
 * set only through its setter. The no-argument constructor leaves day null, and no setter exists
 * for day.
 */
package com.lanlavel.customer.setter;

public class DayModel {
    private String day;
    private boolean selected = false;
    private String deliveryDays;

    public DayModel() {
    }

    public DayModel(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public String getDelivery_days() {
        return deliveryDays;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDelivery_days(String delivery_days) {
        this.deliveryDays = delivery_days;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

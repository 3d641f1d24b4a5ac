/*
 * A plain container for a completed-orders reply: a status string and a list of order status
 * entries, each with a getter and setter.
 */
package com.lanlavel.customer.waterAccessories;

import java.util.ArrayList;

public class WaterAccessOrdrCompltdResponse {
    private String status;
    private ArrayList<OrderStatusResponse> orderStatus;

    public String getStatus() {
        return status;
    }

    public ArrayList<OrderStatusResponse> getOrderStatus() {
        return orderStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderStatus(ArrayList<OrderStatusResponse> orderStatus) {
        this.orderStatus = orderStatus;
    }
}

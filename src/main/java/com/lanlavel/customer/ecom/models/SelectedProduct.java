/*
 * Pairs one chosen product with its count, a status string, an offers flag, and the id and name of
 * the service it belongs to. All six values come in through the constructor and can be replaced
 * through setters, so one instance can be updated in place. toString lists all six values.
 */
package com.lanlavel.customer.ecom.models;

import com.lanlavel.customer.ecom.models.offers.Datum;

public class SelectedProduct {

    /**
     * The item count is kept as a String, not a number, so callers must convert it before doing
     * arithmetic; for example, "3" must become 3.
     */
    String noOfItems;
    Datum product;
    String status;
    boolean offers;


    /**
     * Strings, matching Service's id and name, which are also Strings.
     */
    String serviceId;
    String serviceName;

    public SelectedProduct(String noOfItems, Datum product, String status, boolean offers, String serviceId, String serviceName) {
        this.noOfItems = noOfItems;
        this.product = product;
        this.status = status;
        this.offers = offers;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }


    public String getNoOfItems() {
        return noOfItems;
    }

    public Datum getProduct() {
        return product;
    }


    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getStatus() {
        return status;
    }

    public boolean isOffers() {
        return offers;
    }

    public void setNoOfItems(String noOfItems) {
        this.noOfItems = noOfItems;
    }

    public void setOffers(boolean offers) {
        this.offers = offers;
    }

    public void setProduct(Datum product) {
        this.product = product;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    public String toString() {
        return "SelectedProduct{" +
                "noOfItems='" + noOfItems + '\'' +
                ", product=" + product +
                ", status='" + status + '\'' +
                ", offers=" + offers +
                ", serviceId='" + serviceId + '\'' +
                ", serviceName='" + serviceName + '\'' +
                '}';
    }
}

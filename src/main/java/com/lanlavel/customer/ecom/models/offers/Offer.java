/*
 * Wraps one reply's product list; only data is mapped, so status and any other keys are dropped.
 */
package com.lanlavel.customer.ecom.models.offers;

import java.util.List;

/**
 * A product list reply, read by Gson: {"status": ..., "data": [product, ...]}.
 */
public class Offer {

    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}

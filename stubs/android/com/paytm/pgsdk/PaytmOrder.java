// Stand-in for the Paytm payment SDK's PaytmOrder: the order's request parameters (MID, ORDER_ID,
// TXN_AMOUNT, CHECKSUMHASH, ...).
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {

    final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = new HashMap<>(params);
    }
}

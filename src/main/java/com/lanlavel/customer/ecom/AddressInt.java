/*
 * Callback contract that passes an address tag string to an implementer.
 */
package com.lanlavel.customer.ecom;

public interface AddressInt {
    void getAddresstag(String tag);
}

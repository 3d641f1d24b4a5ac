/*
 * Enumerates three order states: COMPLETED, ACTIVE and INACTIVE.
 */
package com.lanlavel.customer.utils;

public enum OrderStatus {
    COMPLETED,ACTIVE,INACTIVE
}

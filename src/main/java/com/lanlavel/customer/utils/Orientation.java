/*
 * Two-value enum choosing between VERTICAL and HORIZONTAL orientation.
 */
package com.lanlavel.customer.utils;

public enum Orientation{
    VERTICAL,
    HORIZONTAL
}

/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.lanlavel.customer.ecom.models;

public class Offers {
}

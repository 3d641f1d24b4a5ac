/*
 * Callback interface with two String-taking methods, messageReceived and onTimeOut.
 */
package com.lanlavel.customer.utils;

public interface SmsListener{
    public void messageReceived(String messageText);
    public void onTimeOut(String messageText);
}

/*
 * Holds one text field per value of a Paytm transaction reply. Each setter stores what it is given
 * without checks or conversion, and each getter returns the field as last set. Fields that were
 * never set stay null.
 */
package com.lanlavel.customer.setter;

/**
 * The fields of a Paytm transaction reply, kept to be sent on to the server.
 */
public class PaytmResponse {

    /**
     * Kept as the reply's text, and nothing here compares it against a known status.
     */
    private String paytmStatus;
    private String paytmBankName;
    private String paytmBankTxnId;
    private String paytm_gatewayName;
    private String paytmPaymentMode;
    private String paytmTxnDate;
    /**
     * Stored as received, and this class does not verify it against the other fields.
     */
    private String paytmChecksum;
    private String paytmOrderId;
    /**
     * The amount stays a string, so its formatting is the reply's own.
     */
    private String paytmTxnAmount;
    private String paytmTxnId;
    private String paytmResponseCode;
    private String paytmResponseMsg;
    private String paytmCurrency;

    public String getPaytmStatus() {
        return paytmStatus;
    }

    public String getPaytmBankName() {
        return paytmBankName;
    }

    public String getPaytm_gatewayName() {
        return paytm_gatewayName;
    }

    public String getPaytmPaymentMode() {
        return paytmPaymentMode;
    }

    public String getPaytmTxnDate() {
        return paytmTxnDate;
    }

    public String getPaytmChecksum() {
        return paytmChecksum;
    }

    public String getPaytmOrderId() {
        return paytmOrderId;
    }

    public String getPaytmTxnAmount() {
        return paytmTxnAmount;
    }

    public String getPaytmTxnId() {
        return paytmTxnId;
    }

    public String getPaytmResponseCode() {
        return paytmResponseCode;
    }

    public String getPaytmResponseMsg() {
        return paytmResponseMsg;
    }

    public String getPaytmCurrency() {
        return paytmCurrency;
    }

    /**
     * Setters accept null and overwrite any earlier value, so filling the object twice keeps the
     * second reply's values.
     */
    public void setPaytmStatus(String paytmStatus) {
        this.paytmStatus = paytmStatus;
    }

    public void setPaytmBankName(String paytmBankName) {
        this.paytmBankName = paytmBankName;
    }

    public void setPaytmBankTxnId(String paytmBankTxnId) {
        this.paytmBankTxnId = paytmBankTxnId;
    }

    public void setPaytm_gatewayName(String paytm_gatewayName) {
        this.paytm_gatewayName = paytm_gatewayName;
    }

    public void setPaytmPaymentMode(String paytmPaymentMode) {
        this.paytmPaymentMode = paytmPaymentMode;
    }

    public void setPaytmTxnDate(String paytmTxnDate) {
        this.paytmTxnDate = paytmTxnDate;
    }

    public void setPaytmChecksum(String paytmChecksum) {
        this.paytmChecksum = paytmChecksum;
    }

    public void setPaytmOrderId(String paytmOrderId) {
        this.paytmOrderId = paytmOrderId;
    }

    public void setPaytmTxnAmount(String paytmTxnAmount) {
        this.paytmTxnAmount = paytmTxnAmount;
    }

    public void setPaytmTxnId(String paytmTxnId) {
        this.paytmTxnId = paytmTxnId;
    }

    public void setPaytmResponseCode(String paytmResponseCode) {
        this.paytmResponseCode = paytmResponseCode;
    }

    public void setPaytmResponseMsg(String paytmResponseMsg) {
        this.paytmResponseMsg = paytmResponseMsg;
    }

    public void setPaytmCurrency(String paytmCurrency) {
        this.paytmCurrency = paytmCurrency;
    }
}

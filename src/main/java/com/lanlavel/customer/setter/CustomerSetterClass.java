/*
 * Serializable data holder for one customer profile. It has an Integer id and string fields for
 * names, contact details, login credentials, coordinates and address parts. Each getter and setter
 * passes its value through unchanged, and toString renders every field on one line.
 */
package com.lanlavel.customer.setter;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance travel in an Intent extra or a Bundle. Every field is
 * a String or an Integer, both serializable, so the whole object serializes.
 */
public class CustomerSetterClass implements Serializable{

    /**
     * Integer, so it is null until set; unboxing it into an int before then throws
     * NullPointerException.
     */
    Integer id;
    /**
     * mobileNo and customerId start as "" while the other strings start as null, so their getters
     * return null only after a setter stores null.
     */
    String firstname, lastname, email, mobileNo = "", customerId = "";
    /**
     * The accessors keep the field spellings lattitude and logitude as getLattitude and
     * getLogitude. The coordinates are stored as text.
     */
    String status, username, password, date, clientName, lattitude, logitude, buildingName, flatNo,custAddress,addressType;

    /**
     * Snake_case accessor names map to camelCase fields here: getAddress_type to addressType,
     * getClient_name to clientName and getCust_address to custAddress.
     */
    public String getAddress_type() {
        return addressType;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getClient_name() {
        return clientName;
    }

    public String getCust_address() {
        return custAddress;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getFlatNo() {
        return flatNo;
    }

    public Integer getId() {
        return id;
    }

    public String getLastname() {
        return lastname;
    }

    public String getLattitude() {
        return lattitude;
    }

    public String getLogitude() {
        return logitude;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public void setAddress_type(String address_type) {
        this.addressType = address_type;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setClient_name(String client_name) {
        this.clientName = client_name;
    }

    public void setCust_address(String cust_address) {
        this.custAddress = cust_address;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setFlatNo(String flatNo) {
        this.flatNo = flatNo;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public void setLogitude(String logitude) {
        this.logitude = logitude;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Writes each field as name=value. Strings are wrapped in single quotes and id is not, so a
     * fresh object prints id=null, firstname='null' and mobileNo=''. The keys for clientName,
     * custAddress and addressType use their snake_case forms.
     */
    @Override
    public String toString() {
        return "CustomerSetterClass{" +
                "id=" + id +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", email='" + email + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", customerId='" + customerId + '\'' +
                ", status='" + status + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", date='" + date + '\'' +
                ", client_name='" + clientName + '\'' +
                ", lattitude='" + lattitude + '\'' +
                ", logitude='" + logitude + '\'' +
                ", buildingName='" + buildingName + '\'' +
                ", flatNo='" + flatNo + '\'' +
                ", cust_address='" + custAddress + '\'' +
                ", address_type='" + addressType + '\'' +
                '}';
    }
}

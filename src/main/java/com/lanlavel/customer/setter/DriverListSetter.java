/*
 * Plain holder filled from a driver or company list reply, with every value, the position
 * included, kept as text.
 */
package com.lanlavel.customer.setter;

/**
 * A driver (or, from the company lists, a company) offered for an order, with the driver's position.
 */
public class DriverListSetter {

    private String id;
    /**
     * Both coordinates stay as the reply's text, and nothing here checks that they are numbers.
     */
    private String lattitude;
    private String logitude;
    private String firstname;
    private String mobile;
    private String lastname;
    private String companyName;

    public String getId() {
        return id;
    }

    public String getLattitude() {
        return lattitude;
    }

    public String getLogitude() {
        return logitude;
    }

    public String getFirstname() {
        return firstname;
    }

    /**
     * The setters store values without checks, so a null from the reply stays null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public void setLogitude(String logitude) {
        this.logitude = logitude;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}

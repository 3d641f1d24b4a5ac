/*
 * Holds one driver's id, coordinates and distance as strings, each with a getter and setter that
 * pass the value through unchanged. Nothing is parsed, so distance and coordinates must be
 * converted before comparing or sorting them as numbers.
 */
package com.lanlavel.customer.setter;

public class Driver {

    private String id;
    private String lattitude;
    private String longitude;
    private String distance;

    public String getDistance()
    {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getLattitude() {
        return lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}

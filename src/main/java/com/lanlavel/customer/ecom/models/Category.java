/*
 * Plain holder for one category's id, name and image, filled through its setters and read through
 * its getters.
 */
package com.lanlavel.customer.ecom.models;

/**
 * One product category of a service: its id, name and image URL.
 */
public class Category {

    /**
     * All three are strings, the id included.
     */
    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

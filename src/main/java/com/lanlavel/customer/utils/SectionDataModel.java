/*
 * Holds one section's items as a map from Integer keys to SubscribedCompanySetterClass objects,
 * filled through the constructor or the setter.
 */
package com.lanlavel.customer.utils;

import com.lanlavel.customer.setter.SubscribedCompanySetterClass;

import java.util.HashMap;

public class SectionDataModel {
    /**
     * Keeps the caller's map reference as given; stays null when the no-arg constructor is used
     * and no setter runs.
     */
    private HashMap<Integer,  SubscribedCompanySetterClass> allItemsInSection;

    public SectionDataModel() {
    }

    public SectionDataModel(HashMap<Integer, SubscribedCompanySetterClass> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }

    public HashMap<Integer, SubscribedCompanySetterClass> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(HashMap<Integer, SubscribedCompanySetterClass> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}

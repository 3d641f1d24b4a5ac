/*
 * Static state shared across screens: the customer, the chosen service, a flag and the cart.
 * CartActivity reads service and selectedProductList directly.
 */
package com.lanlavel.customer.ecom;

import com.lanlavel.customer.ecom.models.SelectedProduct;
import com.lanlavel.customer.ecom.models.Service;
import com.lanlavel.customer.setter.CustomerSetterClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalVariables {
    public static final boolean skuNotAvailable = false;

    public static CustomerSetterClass customerSetterClass;
    /**
     * Its charge fields must parse as integers where CartActivity reads them.
     */
    public static Service service;
    public static boolean isFromService = false;

    public static List<SelectedProduct> selectedProductList = new ArrayList<>();
    public static Map<String, SelectedProduct> selectedProductList_withdeferentServices = new HashMap<>();
}

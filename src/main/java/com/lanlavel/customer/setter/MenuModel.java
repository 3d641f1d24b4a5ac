/*
 * Mutable holder with public fields and no constructor, so an entry that is never filled has a
 * null title and icon id 0.
 */
package com.lanlavel.customer.setter;

/**
 * One entry of the expandable menu: its title and its icon's drawable id.
 */
public class MenuModel {

    public String menuName;
    public int img;
}

/*
 * Public-field record with no methods; apart from the int Id, every field is a String.
 */
package com.obleria.entity;

public class Shop {
    public int Id;
    public String Mobilephone;
    public String Telephone;
    public String Title;
    public String Province;
    public String City;
    public String Area;
    public String Address;
    /**
     * Coord and Distance are both Strings, so any numeric use needs parsing by the reader.
     */
    public String Coord;
    public String Status;
    public String IsOrder;
    public String ShopPassword;
    public String Distance;

}

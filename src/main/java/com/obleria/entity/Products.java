/*
 * Shares its seven fields with ProductDetail and ProductInfoList, yet none of the three extends
 * another.
 */
package com.obleria.entity;

public class Products {
    public String Name;
    public int Id;
    public String Type;
    public String Img;
    public String Content;
    public String DanGrading;
    public String ProductStandard;
}

package com.obleria.entity;

/**
 * Shares its fields with Products and ProductInfoList, yet no type relates them.
 */
public class ProductDetail {
    public String Name;
    public int Id;
    public String Type;
    public String Img;
    public String Content;
    public String DanGrading;
    public String ProductStandard;
}

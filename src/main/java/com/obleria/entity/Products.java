package com.obleria.entity;

/**
 * Fields match ProductDetail, so a field change may need mirroring in both.
 */
public class Products {
    public String Name;
    public int Id;
    public String Type;
    public String Img;
    public String Content;
    public String DanGrading;
    public String ProductStandard;
}

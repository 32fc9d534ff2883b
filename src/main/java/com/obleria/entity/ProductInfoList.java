/*
 * Has the same field set as ProductDetail and Products; the types are unrelated, so they cannot be
 * assigned to one another.
 */
package com.obleria.entity;

public class ProductInfoList {
    public int Id;
    public String Name;
    public String Img;
    public String Type;
    public String Content;
    public String DanGrading;
    public String ProductStandard;
}

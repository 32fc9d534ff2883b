package com.obleria.entity;

/**
 * Plain holder with public mutable fields and no accessors or checks.
 */
public class CompanyInfo {
    public int Id;
    public String Category;
    public String CategoryText;
    public String Img;
    public String Content;
}

/*
 * Holds five public fields and no behaviour; unset Strings stay null and Id stays 0.
 */
package com.obleria.entity;

public class CompanyInfo {
    public int Id;
    public String Category;
    public String CategoryText;
    public String Img;
    public String Content;
}

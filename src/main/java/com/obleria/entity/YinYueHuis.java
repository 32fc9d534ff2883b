/*
 * Five public fields with no methods; Id defaults to 0.
 */
package com.obleria.entity;

public class YinYueHuis {
    public int Id;
    public String Name;
    public String Content;
    public String Title;
    public String Img;
}

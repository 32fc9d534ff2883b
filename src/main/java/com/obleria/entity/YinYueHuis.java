package com.obleria.entity;

/**
 * Only Id is numeric; the remaining fields are nullable Strings.
 */
public class YinYueHuis {
    public int Id;
    public String Name;
    public String Content;
    public String Title;
    public String Img;
}

package com.obleria.entity;

/**
 * Only Id is numeric; Time and PushType are kept as text.
 */
public class PushInfo {
    public int Id;
    public String PushNumber;
    public String PushType;
    public String Title;
    public String Content;
    public String Time;
}

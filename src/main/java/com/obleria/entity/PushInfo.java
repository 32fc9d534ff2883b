/*
 * Public-field record; apart from the int Id, every field is a String, including Time.
 */
package com.obleria.entity;

public class PushInfo {
    public int Id;
    public String PushNumber;
    public String PushType;
    public String Title;
    public String Content;
    public String Time;
}

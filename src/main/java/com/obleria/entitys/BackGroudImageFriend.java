/*
 * Public-field record whose UserId and Id are ints, while the other fields are Strings.
 */
package com.obleria.entitys;

public class BackGroudImageFriend {
    public String Status;
    public int UserId;
    public String UserImg;
    public String UserName;
    public String Img;
    public int Id;
}

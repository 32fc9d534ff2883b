package com.obleria.entitys;

/**
 * UserId and Id are ints that read 0 when unset; Status is text.
 */
public class BackGroudImageFriend {
    public String Status;
    public int UserId;
    public String UserImg;
    public String UserName;
    public String Img;
    public int Id;
}

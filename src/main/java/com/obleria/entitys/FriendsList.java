/*
 * Friend entry whose Fid and Id are ints, while the other fields are Strings.
 */
package com.obleria.entitys;

public class FriendsList {
    public String FphoneNo;
    public int Id;
    public String Time;
    public String Fimg;
    public String Fname;
    public int Fid;
}

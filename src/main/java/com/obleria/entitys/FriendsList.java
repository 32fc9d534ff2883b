package com.obleria.entitys;

/**
 * Id and Fid are ints that read 0 when unset.
 */
public class FriendsList {
    public String FphoneNo;
    public int Id;
    public String Time;
    public String Fimg;
    public String Fname;
    public int Fid;
}

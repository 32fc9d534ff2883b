/*
 * Serializable user record whose fields match UseInfo one for one. The two are separate types, so
 * moving data between them means copying each field.
 */
package com.obleria.entity;

import java.io.Serializable;

public class UserMessages implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Sex;
    public String Province;
    /**
     * Declared as Object, so its runtime type decides how readers can use it; a cast may fail.
     */
    public Object Img;
    public int Id;
    public String Address;
    public String City;

    public String LoginTime;
    public String ParentName;
    public String Birthday;
    public String BabyName;
    public String Consignee;
    public String MobileId;
    public String Token;
    public String Password;
    public String PhoneNo;

}

/*
 * Public-field record with no methods. Apart from the int Id, every field is a String, including
 * ones whose names suggest ids, times or flags, so any parsing or comparison falls to the reading
 * code.
 */
package com.obleria.entity;

public class GiftList {
    public int Id;
    public String GiftPassword;
    public String UserId;
    public String UserPhoneNo;
    public String Shopid;
    public String Name;
    public String ShopName;
    public String Createtime;
    public String Status;
    public String IsDel;
    public String MemberId;
    public String MemberNumber;
    public String MemberLevel;
    public String GiftKindName;
    public String GiftKindId;
    public String TradeTime;
    public String PasswordCreateTime;

}

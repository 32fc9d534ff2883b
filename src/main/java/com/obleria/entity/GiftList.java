package com.obleria.entity;

/**
 * Every field except Id is a String, so values such as Status and IsDel are text, not parsed.
 */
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

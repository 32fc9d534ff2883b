/*
 * Result record whose ResultCode is an int, unlike the String ResultCode in ErWeiMaInfo.
 */
package com.obleria.entity;

import java.util.List;

public class VipInfo {
    public String UserId;
    public int ResultCode;
    public String ResultText;
    public String MemberNumber;
    public String LevelName;
    public String MobileNumber;
    public String ShopName;
    public String TelephoneNumber;
    public String ShopAddress;
    public String ShopCoordinates;
    public String ProductId;
    public String MemberCreateTime;
    /**
     * Reuses GiftList, the same element type GetUserVip holds, and is null until assigned.
     */
    public List<GiftList> GiftList;
}

/*
 * Serializable record for one member order with its gift list. It has only public fields and no
 * methods, so callers read and write the fields directly.
 */
package com.obleria.entity;

import java.io.Serializable;
import java.util.List;

public class GetUserVip implements Serializable {
    /**
     * Kept at 1; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public String MemberNumber;
    public String LevelName;
    public String OrderId;
    public String OrderProductCount;
    public String OrderProductName;
    public String ShopId;
    public String UserPhoneNo;
    public String ShopName;
    public String ShopPassword;
    public int OrderProductId;
    public int Id;
    public int UserId;
    public String CreateTime;
    /**
     * Null until assigned, since nothing here creates the list.
     */
    public List<GiftList> GiftList;

}

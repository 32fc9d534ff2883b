/*
 * Pairs two String result fields with a list of ProductInfoList entries, which stays null until
 * assigned.
 */
package com.obleria.entity;

import java.util.List;

public class ErWeiMaInfo {
    public String ResultCode;
    public String ResultQRCode;
    public List<ProductInfoList> ProductInfoList;

}

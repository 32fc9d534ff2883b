package com.obleria.entity;

import java.util.List;

/**
 * ResultCode and ResultQRCode are kept as Strings; ProductInfoList stays null until assigned.
 */
public class ErWeiMaInfo {
    public String ResultCode;
    public String ResultQRCode;
    public List<ProductInfoList> ProductInfoList;

}

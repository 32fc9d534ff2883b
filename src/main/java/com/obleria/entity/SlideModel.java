package com.obleria.entity;

import java.util.List;

/**
 * Same fields as YinYueHuiEntity; note ContentID here versus ContentId in ImageModel.
 */
public class SlideModel {
    public String ContentCategoryName;
    public int Id;
    public int ContentID;
    public List<ImageModel> ImageList;

}

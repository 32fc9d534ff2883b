package com.obleria.entity;

import java.util.List;

/**
 * Same fields as SlideModel, but not interchangeable without copying.
 */
public class YinYueHuiEntity {
    public String ContentCategoryName;
    public int Id;
    public int ContentID;
    public List<ImageModel> ImageList;
}

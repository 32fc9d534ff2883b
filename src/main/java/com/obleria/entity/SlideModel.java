/*
 * Same field set as YinYueHuiEntity: a category name, two int ids and an ImageModel list.
 */
package com.obleria.entity;

import java.util.List;

public class SlideModel {
    public String ContentCategoryName;
    public int Id;
    public int ContentID;
    public List<ImageModel> ImageList;

}

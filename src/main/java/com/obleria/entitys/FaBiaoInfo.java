/*
 * Serializable post record that nests images and reviews. ImageList uses ImageModel and ReviewList
 * uses ReviewLists, and both element types are Serializable.
 */
package com.obleria.entitys;

import com.obleria.entity.ImageModel;

import java.io.Serializable;
import java.util.List;

public class FaBiaoInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int Id;
    public String UserId;
    public String SlideId;
    public String MainId;
    public String Title;
    public String Name;
    public String Time;
    /**
     * Defaults to 0 when not set; nothing here keeps it in step with any list.
     */
    public int Praise;
    public String PhoneNo;
    public String IsHotspot;
    public String Area;
    public String Coordinate;
    public String Img;
    public String IsDel;
    public String Content;
    public List<ImageModel> ImageList;
    /**
     * Null until assigned; each element may carry its own ImageList.
     */
    public List<ReviewLists> ReviewList;
}

/*
 * Serializable record of text fields, an int Id and Month, and a list of ImageModel, which is
 * itself Serializable.
 */
package com.obleria.entity;

import java.io.Serializable;
import java.util.List;

public class Kenow implements Serializable {
    private static final long serialVersionUID = 1L;
    public String SlideId;
    public int Id;
    public String Content;
    public String Time;
    public String Thumbnail;
    public String Type;
    public String Title;
    public List<ImageModel> ImageList;
    /**
     * Defaults to 0 when never set.
     */
    public int Month;

}

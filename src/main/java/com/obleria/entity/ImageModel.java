/*
 * Serializable image record whose only non-String fields are two ints and a nested list.
 */
package com.obleria.entity;

import java.io.Serializable;
import java.util.List;

public class ImageModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ContentCategoryName;
    public String URL;
    public String ThumbnailURL;
    public int ContentId;
    public int Id;
    /**
     * Elements are ImageModel again, so instances nest to any depth; nesting ends where this is
     * null or empty.
     */
    public List<ImageModel> ImageList;

}

/*
 * Serializable reply record pairing two sides, B and C, each with a name, image and int id, plus
 * an ImageModel list.
 */
package com.obleria.entitys;

import com.obleria.entity.ImageModel;

import java.io.Serializable;
import java.util.List;

public class ReviewLists implements Serializable {
    private static final long serialVersionUID = 1L;
    public int Id;
    public String Time;
    public String Bname;
    public String Content;
    public String Cname;
    public String Bimg;
    public String Cimg;
    public int Cid;
    public int Bid;
    /**
     * Null until assigned; ImageModel is Serializable, so its elements serialize with the record.
     */
    public List<ImageModel> ImageList;
}

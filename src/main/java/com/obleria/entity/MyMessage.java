/*
 * Serializable message record of String fields plus an int Id, with no methods, so any code
 * holding an instance may change it.
 */
package com.obleria.entity;

import java.io.Serializable;

public class MyMessage implements Serializable {
    /**
     * Fixed at 1; altering it breaks reading back instances saved earlier.
     */
    private static final long serialVersionUID = 1L;
    public String Sourse;
    public String Img;
    public String Token;
    public String Mid;
    public String PhoneNo;
    public int Id;
    public String ThirdTime;
    public String ThirdTitle;
    public String Content;
    public String Time;
    public String Title;

}

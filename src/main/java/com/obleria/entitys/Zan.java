package com.obleria.entitys;

public class Zan {
    public int Id;
    public String Bname;
    public String Cname;
    public String Time;
    /**
     * JournalId is a String while Id is an int.
     */
    public String JournalId;
}

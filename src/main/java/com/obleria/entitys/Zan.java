/*
 * Record whose only int is Id; JournalId and Time are Strings.
 */
package com.obleria.entitys;

public class Zan {
    public int Id;
    public String Bname;
    public String Cname;
    public String Time;
    public String JournalId;
}

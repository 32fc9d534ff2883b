/*
 * Groups a user's fields with a list of FriendsList entries.
 */
package com.obleria.entitys;

import java.util.List;

public class MyFriendList {
    public int UserId;
    public String UserImg;
    public String UserName;
    public String UserPhoneNo;
    public String Name;
    public int Id;
    /**
     * A String set independently; nothing here derives it from the FriendsList size.
     */
    public String Count;
    public String Time;
    public List<FriendsList> FriendsList;
}

/*
 * Plain record with no methods: single String fields plus two String lists. The fields starting
 * with is are Strings, not booleans, so they hold whatever text the caller stores.
 */
package com.obleria.entity;

import java.util.List;

public class PengYou {
    public String touxiang;
    public String name;
    public String time;
    public String neirong;
    public String tupian;
    public List<String> zanname;
    public List<String> pinlunxinxi;
    public String iszhuanzai;
    public String ispinglun;
    public String iszan;
}

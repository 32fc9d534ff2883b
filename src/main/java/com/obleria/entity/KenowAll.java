/*
 * Groups Kenow items with a month label; month here is a String, while each Kenow holds an int
 * Month.
 */
package com.obleria.entity;

import java.util.List;

public class KenowAll {
    public List<Kenow> list;
    public String month;
}

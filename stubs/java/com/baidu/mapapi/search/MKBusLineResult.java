/*
 * Stand-in for Baidu's search SDK: a result kind that the app's listener receives and
 * ignores; this stand-in never delivers it.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}

/*
 * Stand-in for Baidu's map SDK: a position as the map shows it.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}

/*
 * Stand-in for Baidu's location SDK: what a LocationClient is asked for.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType = "gcj02";

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}

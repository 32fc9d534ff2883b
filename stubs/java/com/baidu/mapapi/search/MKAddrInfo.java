/*
 * Stand-in for Baidu's search SDK: the answer of a reverse geocoding.
 */
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents;
}

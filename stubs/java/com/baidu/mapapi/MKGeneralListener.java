/*
 * Stand-in for Baidu's map engine: told of network and key problems.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}

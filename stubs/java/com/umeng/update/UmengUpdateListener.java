/*
 * Stand-in for Umeng's update SDK: told the status of an update check
 * (0 update, 1 none, 2 no wifi, 3 timeout).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

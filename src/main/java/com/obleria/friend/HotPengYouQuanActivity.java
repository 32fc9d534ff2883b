/*
 * Reuses PengYouQuanActivity's list and clicks, and overrides only the data call so it fetches hot
 * posts for the given page, sent as text.
 */
package com.obleria.friend;

import com.obleria.db.DateInfo;

import java.util.List;

/**
 * 热门日志：和会员推荐一样的列表和点击，数据来自热门日志推荐
 */
public class HotPengYouQuanActivity extends PengYouQuanActivity {

	@Override
	public List<?> getNewsListData(int page) {
		return DateInfo.getDataFromSer(context, DateInfo.GetJournalInfoIsHot, "" + page, null, null, null);
	}
}

/*
 * Computes the number of whole days between two dates written as yyyy/MM/dd.
 */
package com.obleria.until;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 日期计算
 */
public class GetDay {

	/**
	 * 两个日期（yyyy/MM/dd）之间相差的整天数：time1 - time2
	 */
	public static long getQuot(String time1, String time2) {
		SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd");
		// Parsing in UTC means no daylight-saving change can make a day 23 or 25 hours long, so
		// the division by a day's milliseconds is exact. Example: "2020/03/10" and "2020/03/01"
		// give 9; swapping them gives -9.
		ft.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			long quot = ft.parse(time1).getTime() - ft.parse(time2).getTime();
			return quot / (1000L * 60 * 60 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparsable input returns 0, the same value as two equal dates.
			return 0;
		}
	}
}

/*
 * Checks that GetDay.getQuot counts the whole days from its second date to its first: leap days
 * count, and a later second date gives a negative number.
 */
package com.obleria.until;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GetDayTest {

	@Test
	public void countsWholeDaysBetweenDates() {
		assertEquals(14, GetDay.getQuot("2026/12/15", "2026/12/01"));
		assertEquals(2, GetDay.getQuot("2024/03/01", "2024/02/28"));
		assertEquals(366, GetDay.getQuot("2025/01/01", "2024/01/01"));
		assertEquals(-1, GetDay.getQuot("2026/03/28", "2026/03/29"));
	}
}

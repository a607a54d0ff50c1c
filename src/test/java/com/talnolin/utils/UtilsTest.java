/*
 * Pins Utils helpers to worked inputs: day arithmetic across month, leap-day and year ends, hotel
 * nights as a day difference, phone numbers of eleven digits led by 1, and score and distance
 * text. The text "null" gives a score of 0 and an empty distance.
 */
package com.talnolin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date, night, phone, score and distance rules that the booking and list screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void datesAndHotelNights() {
		assertEquals("2015-06-01", Utils.getTime(Utils.formatString2long("2015-06-01 0:00:00")));
		// 2016 is a leap year, so 28 February plus 2 days passes 29 February and lands on 1 March.
		assertEquals("2016-03-01", Utils.afterNDay("2016-02-28", 2));
		assertEquals("2016-01-01", Utils.afterNDay("2015-12-31", 1));
		assertEquals("2", Utils.getInHotelDays("2015-06-01", "2015-06-03"));
		assertEquals("1", Utils.getInHotelDays("2016-02-29", "2016-03-01"));
		assertEquals(Utils.getTime(System.currentTimeMillis()), Utils.afterNDay(0));
	}

	@Test
	public void phonesScoresAndDistances() {
		assertTrue(Utils.matchPhone("13912345678"));
		assertFalse(Utils.matchPhone("1391234567"));
		assertFalse(Utils.matchPhone("23912345678"));
		assertEquals(4.5f, Utils.formatScore("4.5"), 0f);
		assertEquals(0f, Utils.formatScore("null"), 0f);
		assertEquals("350米", Utils.formatDistance(RuntimeEnvironment.getApplication(), "0.35"));
		// 2.36 kilometres shows as 2.4公里 with one decimal, while 0.35 above turns into 350米.
		assertEquals("2.4公里", Utils.formatDistance(RuntimeEnvironment.getApplication(), "2.36"));
		assertEquals("", Utils.formatDistance(RuntimeEnvironment.getApplication(), "null"));
	}
}

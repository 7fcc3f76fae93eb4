/*
 * Tests MyXmlPullParser on server reply XML. A heart-rate day keeps only rows that carry readings,
 * each turned into an int array. A profile reply that holds only a Result gives null.
 */
package com.sz.vidonn2.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server replies read by the parser. */
@RunWith(RobolectricTestRunner.class)
public class MyXmlPullParserTest {

	@Test
	public void heartRateDayKeepsTheRowsThatHaveReadings() {
		// The first row has an Acttime but no DetHeartRate, so it is dropped.
		List<int[]> rows = new MyXmlPullParser().ParserDetailData_HeartRate("<root>"
				+ "<row><Acttime>2026-12-16 08:00:00</Acttime></row>"
				+ "<row><DetHeartRate>61,64</DetHeartRate><Acttime>2026-12-16 09:00:00</Acttime></row></root>");
		assertEquals(1, rows.size());
		// Each kept row holds the Acttime date as yyyyMMdd, then its hour, then the date without
		// the century, then the comma-separated readings in order.
		assertArrayEquals(new int[] { 20261216, 9, 261216, 61, 64 }, rows.get(0));
	}

	@Test
	public void profileReplyWithoutAUserGivesNull() throws Exception {
		assertNull(new MyXmlPullParser().ParserUserIndo("<root><Result>0</Result></root>"));
	}
}

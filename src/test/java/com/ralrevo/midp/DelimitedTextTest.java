package com.ralrevo.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class DelimitedTextTest {
	@Test
	public void parseDateReadsDayMonthAndYear() {
		Calendar c = Calendar.getInstance();
		c.setTime(DelimitedText.parseDate("19/09/08"));
		assertEquals(19, c.get(Calendar.DATE));
		assertEquals(Calendar.SEPTEMBER, c.get(Calendar.MONTH));
		assertEquals(2008, c.get(Calendar.YEAR));
		assertNull(DelimitedText.parseDate("19/9/08"));
	}

	@Test
	public void tokensNumbersAndTheMarker() {
		DelimitedText t = DelimitedText.create("a||x|1.5|q|PS|7", '|');
		assertEquals("a", t.nextToken());
		assertEquals(0, t.nextInt());
		assertEquals(0, t.nextInt());
		assertEquals(1.5f, t.nextFloat(), 0f);
		t.skipToMarker();
		assertEquals(7, t.nextInt());
		assertEquals(false, t.hasMore());
		assertEquals("", t.nextToken());
	}
}

package com.ralrevo.mobinvest.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.MainScreen;

public class StartTest {
	@Test
	public void startsToTheHomeList() throws Exception {
		Phone.start();
		assertSame(MainScreen.getInstance(), Phone.screen());
		Phone.saveScreenshot("home");
		assertTrue(Portfolio.getHoldings().size() > 0);
	}
}

package com.ralrevo.mobinvest.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.midp.JnvMIDlet;

import quoteserver.QuoteServer;

/**
 * _NH headline lines: how they are stored, listed and marked new, in replies and in the stream,
 * and what the news stores keep across a restart.
 */
public class NewsStoreTest {
	private static QuoteServer server;

	@BeforeClass
	public static void startPhone() throws Exception {
		server = Phone.server();
		Phone.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Re-runs NewsStore's initialisation from the record stores, as a restart of the MIDlet does. */
	private static NewsStore restart() throws Exception {
		Field instance = NewsStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		NewsStore.initialize();
		return NewsStore.getInstance();
	}

	private static NewsStore emptyStores() throws Exception {
		for (int i = 0; i < 5; i++) {
			try {
				RecordStore.deleteRecordStore("news" + i);
			} catch (RecordStoreNotFoundException e) {
				// not made yet
			}
		}
		JnvMIDlet.getInstance().setSetting("newsstoreIndex", "0");
		return restart();
	}

	@Test
	public void headlinesListNewestFirstAndAreNewUntilTheNextStart() throws Exception {
		NewsStore news = emptyStores();
		MessageDispatcher.dispatchControl("_NH|0|7|x|x|21/09/08|Older");
		MessageDispatcher.dispatchControl("_NH|0|8|x|x|22/09/08|Newer");
		MessageDispatcher.dispatchControl("_NH|0|A1|x|x|22/09/08|No number");
		assertEquals("8", news.getMaxRecordId());
		Vector list = news.loadRecent();
		TradeRecord noNumber = (TradeRecord) list.elementAt(0), newer = (TradeRecord) list.elementAt(1);
		assertEquals("A1 No number 8 Newer 22/09/08", noNumber.symbol + " " + noNumber.side + " " + newer.symbol + " "
				+ newer.side + " " + newer.priceText);
		assertFalse(noNumber.isUnsynced());
		assertTrue(newer.isUnsynced());
		news = restart();
		assertEquals("8", news.getMaxRecordId());
		assertFalse(((TradeRecord) news.loadRecent().elementAt(1)).isUnsynced());
	}

	@Test
	public void allKeptIdsSurviveARestartAndTheNextHeadline() throws Exception {
		NewsStore news = emptyStores();
		for (int i = 1; i <= 25; i++) {
			MessageDispatcher.dispatchControl("_NH|0|" + i + "|x|x|22/09/08|Item " + i);
		}
		news = restart();
		assertEquals("25", news.getMaxRecordId());
		MessageDispatcher.dispatchControl("_NH|0|26|x|x|22/09/08|Item 26");
		Vector list = news.loadRecent();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			ids.append(((TradeRecord) list.elementAt(i)).symbol).append(' ');
		}
		assertEquals("26 25 24 23 22 21 20 19 18 17 16 15 14 13 12 11 10 9 8 7 6 5 4 3 2 1", ids.toString().trim());
	}

	@Test
	public void streamedHeadlinesKeepTheirNonAsciiText() throws Exception {
		JnvMIDlet.getInstance().setSetting("connect.option", "stay.online_portfolio");
		Phone.press(Phone.RIGHT_SOFT);
		server.addControl("_NH|0|950|x|x|22/09/08|Cổ phiếu ngân hàng tăng");
		Phone.waitUntil("the streamed headline", () -> "950".equals(NewsStore.getInstance().getMaxRecordId()));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitUntil("the end of the stream", () -> Phone.prompt() != null);
		Phone.press(Phone.RIGHT_SOFT);
		Vector list = NewsStore.getInstance().loadRecent();
		for (int i = 0; i < list.size(); i++) {
			TradeRecord t = (TradeRecord) list.elementAt(i);
			if (t.symbol.equals("950")) {
				assertEquals("Cổ phiếu ngân hàng tăng", t.side);
				return;
			}
		}
		fail("no headline 950");
	}
}

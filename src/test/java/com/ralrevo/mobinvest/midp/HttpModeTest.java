package com.ralrevo.mobinvest.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.midp.JnvMIDlet;

import quoteserver.QuoteServer;

/**
 * useSocket false (read once per run, hence its own JVM): quotes come over HTTP, the host given
 * with the stand-in's HTTP port.
 */
public class HttpModeTest {
	private static QuoteServer server;

	@BeforeClass
	public static void startPhone() throws Exception {
		server = QuoteServer.start("stubs/data", 0, 0); // no socket on 9371: only HTTP can answer
		server.setStepMillis(0);
		String host = "127.0.0.1:" + server.getHttpPort();
		Phone.start("useSocket: false", "primaryHost: " + host, "secondaryHost: " + host);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void hashFetchesTheQuotesOverHttpAgainAndAgain() throws Exception {
		for (int i = 0; i < 2; i++) {
			server.getMarket().step();
			Phone.press('#');
			Phone.waitUntil("the refresh", () -> JnvMIDlet.getInstance().getTaskState() == 0);
			String[] hap = server.getMarket().quoteLine("HAP", false).split("\\|");
			String shown = Phone.texts();
			assertTrue(shown, shown.contains("HAP | 0.0 | 0 | " + hap[6]));
			assertTrue(Phone.prompt().startsWith("Prices updated"));
			Phone.press(Phone.RIGHT_SOFT);
		}
		assertEquals(2, server.getRequests().size());
	}
}

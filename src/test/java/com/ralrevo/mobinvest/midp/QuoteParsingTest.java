package com.ralrevo.mobinvest.midp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.midp.AppException;
import com.ralrevo.midp.JnvMIDlet;

/**
 * The rules the quote jobs rest on: the fields of a quote line, the day stores, the parts of a
 * getQuotes3 reply and the framing of a reply (answer, error).
 */
public class QuoteParsingTest {
	/** Bodies for the next HTTP requests, in order. */
	private static final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void startPhone() throws Exception {
		ServerSocket http = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = http.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (!in.readLine().isEmpty()) { // the request ends at an empty line
					}
					s.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + replies.take()).getBytes("UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.setDaemon(true);
		t.start();
		String host = "127.0.0.1:" + http.getLocalPort();
		Phone.start("useSocket: false", "primaryHost: " + host, "secondaryHost: " + host);
	}

	@Test
	public void aQuoteLineFillsTheQuoteFieldByField() {
		new MessageDispatcher().accept("|DTC|Ha|97|6.7|7800|103.7|103.7|90.3|11|120|13|14|3900|5100|7800|1|2.0|x|PS"
				+ "|3900|103.7|700|100|500|98|200|103.9|||1,868|-|90.3|103.8");
		StockQuote q = StockQuoteManager.getQuote("DTC");
		assertEquals("Ha", q.board);
		assertArrayEquals(new float[] { 97, 6.7f, 103.7f, 90.3f, 103.7f, 6 },
				new float[] { q.cost, q.profit, q.high, q.low, q.pricing.getValue(), q.getProfitPercent() }, 0);
		assertArrayEquals(new int[] { 7800, 11, 120, 13, 14, 3900, 5100, 7800 },
				new int[] { q.pricing.tag, q.lastPrice, q.prevClose, q.dayLow, q.dayHigh, q.weekHigh, q.weekLow, q.shares });
		QuoteDetails d = q.getDetails();
		FieldParser[] bands = { d.bid1, d.bid2, d.bid3, d.offer1, d.offer2, d.offer3 };
		String[] shown = new String[6];
		for (int i = 0; i < 6; i++) {
			shown[i] = bands[i].tag + "|" + bands[i].getText();
		}
		assertArrayEquals(new String[] { "3900|103.7", "700|100", "500|98", "200|103.9", "0|", "0|-" }, shown);
		assertArrayEquals(new float[] { 90.3f, 103.8f }, new float[] { d.minPrice, d.maxPrice }, 0);
	}

	@Test
	public void closingRecordsGoToTheStoreOfTheirDayAndTheRingOfTenDaysTurns() throws Exception {
		StockQuote dtc = StockQuoteManager.getQuote("DTC"); // the sample quotes closed on 19/09/08
		int index = Integer.parseInt(setting("quotestoreIndex"));
		MessageDispatcher d = new MessageDispatcher();
		d.accept("22/09/08|DTC|Ha|97|1|300|98|103.7|90.3||0|0||0|0|300|0|0.0|PS||||||||||||||");
		d.accept("22/09/08|DTC|Ha|97|2|300|99|103.7|90.3||0|0||0|0|300|0|0.0|PS||||||||||||||"); // the same day again: dropped
		d.accept("22/09/08|HAP|Ho|22|1|300|23|23.2|21||0|0||0|0|300|0|0.0|PS||||||||||||||");
		assertEquals(String.valueOf(index + 1), setting("quotestoreIndex"));
		assertEquals("22/09/08", setting("quotestoreDate"));
		assertEquals("98", dtc.pricing.getText());
		assertEquals("[22/09/08 98, 19/09/08 103.7]", dates(dtc));

		for (int day = 10; day < 20; day++) { // ten more days: the stores of 19/09 and 22/09 are reused
			d.accept(day + "/10/08|DTC|Ha|97|1|300|" + day + "|103.7|90.3||0|0||0|0|300|0|0.0|PS||||||||||||||");
		}
		assertEquals("[19/10/08 19, 18/10/08 18, 17/10/08 17, 16/10/08 16, 15/10/08 15, 14/10/08 14, 13/10/08 13, "
				+ "12/10/08 12, 11/10/08 11, 10/10/08 10]", dates(dtc));
		assertEquals(String.valueOf(index + 1), setting("quotestoreIndex"));
	}

	@Test
	public void aReplyHasControlLinesAndQuotesThenStatsAfterPsAndEndsAtTheNextPs() throws Exception {
		StockQuoteManager.getSortedQuotes(); // the board was painted before the new quote came
		MessageDispatcher d = new MessageDispatcher();
		for (String line : new String[] { "_SP|rule.key|before", "_SP|rule.key", "|NEWQ|Ho|10|0|0|10|10.5|9.5||0|0||0|0|0|0|0.0|PS",
				"PS", "Ho|1|2|3|4|5|6|7", "_SP|rule.key|after", "PS", "Ho|7|7|7|7|7|7|7" }) {
			d.accept(line);
		}
		assertEquals("before", setting("rule.key"));
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7 }, StockQuoteManager.hoStats.counts);
		assertTrue(StockQuoteManager.indexOfQuote("NEWQ") >= 0);
	}

	@Test
	public void aReplyIsAnswerAndItsLinesOrErrorAndItsText() throws Exception {
		List<String> lines = new ArrayList<>();
		replies.add("answer\n95|104\n");
		StockQuoteManager.sendRequest(false, "setAlert", null, lines::add, true);
		assertEquals(Arrays.asList("95|104"), lines); // the final newline is no line
		String[][] cases = { { "error\nYour account has no credit", "Your account has no credit" },
				{ "busy", "Unexpected server's response: busy" } };
		for (String[] c : cases) {
			replies.add(c[0]);
			try {
				StockQuoteManager.sendRequest(false, "setAlert", null, lines::add, true);
				fail(c[0]);
			} catch (AppException e) {
				assertEquals(c[1], e.getMessage());
			}
		}
	}

	private static String setting(String name) {
		return JnvMIDlet.getInstance().getSetting(name, null);
	}

	/** The local history of a quote, newest first: "date price" each. */
	private static String dates(StockQuote q) {
		Vector rows = StockQuoteManager.getQuoteHistory(q, 10);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			DateKey k = (DateKey) rows.elementAt(i);
			r.add(k.text2 + " " + k.getText());
		}
		return r.toString();
	}
}

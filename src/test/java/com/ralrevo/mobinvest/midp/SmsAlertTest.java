package com.ralrevo.mobinvest.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;

import javax.microedition.media.Manager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.SendSms;

import quoteserver.QuoteServer;

/**
 * Alert SMS reach the MIDlet's listener (opened by its first Set alert) through the SMS inbox
 * stand-in, from outside or from the quote server stand-in.
 */
public class SmsAlertTest {
	static QuoteServer server;

	@BeforeClass
	public static void startPhone() throws Exception {
		server = Phone.server();
		Phone.start();
		setAlert("104", "95");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static void setAlert(String high, String low) throws Exception {
		Portfolio.setSelectedIndex(Portfolio.getHoldings().indexOf(PortfolioTest.holding("DTC")));
		Portfolio.setAlert(high, low);
		Phone.waitUntil("the alert set", () -> high.equals(Portfolio.getHighAlert("DTC")));
		assertEquals(low, Portfolio.getLowAlert("DTC"));
	}

	/** Runs the action while holding the tone player, until an SMS line waits to play the alert tone. */
	static void expectTone(Callable<?> action) throws Exception {
		synchronized (Manager.class) {
			action.call();
			Phone.waitUntil("the alert tone", () -> Thread.getAllStackTraces().values().stream().anyMatch(t -> t.length > 2
					&& t[0].getMethodName().equals("playTone") && t[1].getMethodName().equals("handleAlertMessage")
					&& t[2].getClassName().equals(MessageReceiver.class.getName())));
		}
	}

	static Object sms(String... lines) throws Exception {
		SendSms.main(lines);
		return null;
	}

	@Test
	public void anSmsSetsTheBoundsAndPlaysTheToneAndOtherLinesAreDropped() throws Exception {
		expectTone(() -> sms("_AL|SET|DTC|90|110", "hello|SET|DTC|1|2", "_AL|MSG|DTC above 110"));
		assertEquals("90", Portfolio.getLowAlert("DTC"));
		assertEquals("110", Portfolio.getHighAlert("DTC"));
	}

	@Test
	public void aServedPricePassingABoundMakesTheServerSendTheAlert() throws Exception {
		setAlert("99", "90");
		server.getMarket().step();
		server.getMarket().step(); // DTC 97.5 -> 98 -> 99.4
		expectTone(() -> {
			Phone.press('#');
			return null;
		});
	}

	@Test
	public void theListenerWorksAgainAfterPauseAndResume() throws Exception {
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		setAlert("104", "95");
		expectTone(() -> sms("_AL|MSG|DTC above 104"));
	}

	@Test
	public void alertMessagesStoreOrDeleteTheBoundsAndOtherTextsAreDropped() throws Exception {
		Portfolio.handleAlertMessage("_AL|SET|VNM|120|130");
		PortfolioTest.reload();
		assertEquals("120", Portfolio.getLowAlert("VNM"));
		assertEquals("130", Portfolio.getHighAlert("VNM"));
		Portfolio.handleAlertMessage("_AL|SET|VNM||");
		assertEquals("", Portfolio.getHighAlert("VNM"));
		Portfolio.handleAlertMessage("AL|SET|VNM|1|2");
		Portfolio.handleAlertMessage("_AL|GET|VNM|1|2");
		PortfolioTest.reload();
		assertNull(Portfolio.getLowAlert("VNM"));
		assertNull(Portfolio.getHighAlert("VNM"));
	}
}

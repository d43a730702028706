package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MessageListModel;
import com.ralrevo.midp.Screen;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;

import unnamed.LoadingScreen;
import unnamed.MainScreen;

/**
 * Main MIDlet for Mobinvest stock investment management application.
 * Handles application lifecycle, SMS listening for alerts, and user commands.
 */
public class Mobinvest extends JnvMIDlet {

	/**
	 * The push registration in AlertSetter and the listening connection here must use this same
	 * address, or pushed alerts will not reach the listener.
	 */
	static final String SMS_LISTER_ADDR = "sms://:8200";

	/** Listener for incoming SMS messages (stock alerts). */
	private static MessageConnection smsListener;

	/**
	 * Creates the application instance.
	 */
	public Mobinvest() {
		super(3050327, 0x00FFFFFF);
	}

	/**
	 * Initializes core application data (portfolio, quotes, news) and starts
	 * SMS listener if registered.
	 */
	protected final void onReady() {
		// The data stores are loaded before MainScreen replaces the loading screen.
		// Portfolio.initialize advances LoadingScreen.progressFraction to 0.4.
		Portfolio.initialize();
		StockQuoteManager.initialize();
		NewsStore.initialize();

		MainScreen mainScreen = new MainScreen();
		JnvMIDlet.getCanvas().setScreen(mainScreen);

		// Start SMS push listener if already registered
		if (MessageListModel.isRegistered(SMS_LISTER_ADDR)) {
			startSmsListener();
		}
	}

	protected void pauseApp() {
		// Errors while closing are ignored so that pausing always completes.
		if (smsListener != null) {
			try {
				smsListener.close();
			} catch (IOException e) {
			}
			// startSmsListener opens it again on the next call.
			smsListener = null;
		}
	}

	/**
	 * Opens the SMS MessageConnection and sets the message listener.
	 * Shows an error dialog on IOException or SecurityException.
	 */
	public static void startSmsListener() {
		// Both onReady and AlertSetter call this, so the guard stops a second connection from
		// being opened on the same port.
		if (smsListener != null) {
			return; // already listening
		}

		try {
			// If the open fails, smsListener stays null and a later call tries again.
			smsListener = (MessageConnection) Connector.open(SMS_LISTER_ADDR);
			smsListener.setMessageListener(new IncomingMessageListener());
		} catch (IOException e) {
			JnvMIDlet.getCanvas().showAlert("Alert failed: IOException", null);
		} catch (SecurityException e) {
			// SecurityException is raised when the platform refuses SMS access to the application.
			JnvMIDlet.getCanvas().showAlert("Ban da khong cho phep ung dung nhan SMS. Chuc nang canh bao khong hoat dong duoc.",
					null);
		}
	}

	/** Returns the initial screen shown while the app loads. */
	protected final Screen createStartScreen() {
		return new LoadingScreen();
	}

	/** Returns the about text showing version and app description. */
	protected final String getAboutText() {
		return "Thank you for using Mobinvest version " + getVersion()
				+ ", the most powerful mobile "
				+ "application for stock information, investment management. "
				+ "For questions or more information, please visit "
				+ "http://www.investinfo.example";
	}

	/** Handles the # key press to manually refresh stock quotes. */
	public final boolean handleKey(final int keyCode) {
		// 35 is the character code of '#', which MIDP Canvas defines as KEY_POUND. Returning true
		// marks the key as consumed.
		if (Canvas.KEY_POUND == keyCode) {
			StockQuoteManager.refreshQuotes(true);
			return true;
		} else
			return false;
	}

	/**
	 * Handles debug commands.
	 * Supports commands: "07" (user id), "08" (RMS space), "04" (RAM).
	 * @param msg the command string
	 */
	public final void onMessage(final String msg) {
		// Unknown codes are ignored.
		if ("07".equals(msg)) {
			String id = JnvMIDlet.getInstance().getSetting("user.id",
					"");
			JnvMIDlet.getCanvas().showMessage(new StringBuffer("User id: ").append(id).toString());
		} else if ("08".equals(msg)) {// RMS status
			String text = getStoreSizeInfo();
			JnvMIDlet.getCanvas().showAlert(text, null);
		} else if ("04".equals(msg)) {// Get RAM
			try {
				// Any Throwable from the memory query is reported by its class name instead of
				// escaping the handler.
				JnvMIDlet.getCanvas().showMessage(new StringBuffer("RAM: ").append(Runtime.getRuntime().freeMemory())
						.append("/").append(Runtime.getRuntime().totalMemory())
						.toString());
			} catch (Throwable t) {
				JnvMIDlet.getCanvas().showMessage(new StringBuffer("RAM: ").append(t.getClass().getName()).toString());
			}
		}
	}

	/**
	 * Returns the available space in the record store as a string.
	 * @return available bytes as string, or error description on failure
	 */
	public static String getStoreSizeInfo() {
		String text;
		try {
			// The store is not created here, so a missing store is reported as
			// RecordStoreNotFoundException. The two specific exceptions must be caught before
			// RecordStoreException because they are its subclasses.
			RecordStore rs = RecordStore.openRecordStore("portfolio", false);
			int availableSize = rs.getSizeAvailable();
			text = String.valueOf(availableSize);
			rs.closeRecordStore();
		} catch (RecordStoreFullException e) {
			text = "RecordStoreFullException";
		} catch (RecordStoreNotFoundException e) {
			text = "RecordStoreNotFoundException";
		} catch (RecordStoreException e) {
			text = "RecordStoreException";
		}
		return text;
	}
}

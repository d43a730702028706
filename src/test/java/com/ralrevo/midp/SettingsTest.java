package com.ralrevo.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.mobinvest.midp.Phone;

/** Settings in file record stores, as the window start keeps them. */
public class SettingsTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start("--rms file");
	}

	private static void reload(JnvMIDlet midlet) throws Exception {
		((Hashtable) Phone.field(midlet, "settingsCache")).clear();
		JnvMIDlet.loadSettings(midlet);
	}

	@Test
	public void aSettingWrittenTwiceReadsBackItsLastValueAfterAReload() throws Exception {
		JnvMIDlet midlet = JnvMIDlet.getInstance();
		midlet.setSetting("connect.option", "refresh");
		midlet.setSetting("connect.option", "refresh_portfolio");
		reload(midlet);
		assertEquals("refresh_portfolio", midlet.getSetting("connect.option", "ask"));
		assertEquals("0912345678", midlet.getSetting("user.id", null));
		assertEquals("ask", midlet.getSetting("no.such.setting", "ask"));
	}

	@Test
	public void twoThreadsWritingSettingsAtOnceKeepBoth() throws Exception {
		// as the key handler (connect.option) and the first request (device.id) do on a new install
		final JnvMIDlet midlet = JnvMIDlet.getInstance();
		final Exception[] failed = new Exception[1];
		Thread task = new Thread(() -> {
			try {
				for (int i = 0; i < 20; i++) {
					midlet.setSetting("device.id", String.valueOf(i));
				}
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		task.start();
		for (int i = 0; i < 20; i++) {
			midlet.setSetting("connect.option", "refresh" + i);
		}
		task.join();
		assertNull(failed[0]);
		reload(midlet);
		assertEquals("19", midlet.getSetting("device.id", null));
		assertEquals("refresh19", midlet.getSetting("connect.option", null));
	}
}

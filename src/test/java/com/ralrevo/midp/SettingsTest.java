package com.ralrevo.midp;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

import com.ralrevo.mobinvest.midp.Phone;

public class SettingsTest {
	@Test
	public void aSettingWrittenTwiceReadsBackItsLastValueAfterAReload() throws Exception {
		Phone.start();
		JnvMIDlet midlet = JnvMIDlet.getInstance();
		midlet.setSetting("connect.option", "refresh");
		midlet.setSetting("connect.option", "refresh_portfolio");
		((Hashtable) Phone.field(midlet, "settingsCache")).clear();
		JnvMIDlet.loadSettings(midlet);
		assertEquals("refresh_portfolio", midlet.getSetting("connect.option", "ask"));
		assertEquals("0912345678", midlet.getSetting("user.id", null));
		assertEquals("ask", midlet.getSetting("no.such.setting", "ask"));
	}
}

package com.ralrevo.mobinvest.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuAction;
import com.ralrevo.midp.StoredMessage;
import com.ralrevo.midp.MessageListScreen;
import com.ralrevo.midp.MessageScreen;
import com.ralrevo.midp.MessageStore;
import com.ralrevo.midp.Screen;

import unnamed.LoadingScreen;
import unnamed.MainScreen;

/**
 * The start as a user runs it: loading, home list, home menu, digit keys, messages, hidden codes.
 */
public class StartTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void firstRunSeedsSettingsAndShowsTheSampleHoldings() throws Exception {
		assertSame(MainScreen.getInstance(), Phone.screen());
		assertEquals(1f, LoadingScreen.progressFraction, 0f);
		assertEquals("0912345678", JnvMIDlet.getInstance().getSetting("user.id", null));
		assertEquals("1234", JnvMIDlet.getInstance().getSetting("user.pass", null));
		assertEquals("unregistered", JnvMIDlet.getInstance().getSetting("reg.status", null));
		assertTrue(Portfolio.getHoldings().size() > 0);
		Phone.saveScreenshot("home");
	}

	@Test
	public void homeMenuListsTheScreensAndOpensThem() throws Exception {
		Phone.press(Phone.LEFT_SOFT);
		Vector menu = (Vector) Phone.field(JnvMIDlet.getCanvas(), "activeMenu");
		String[] labels = { "Price board (2)", "Portfolio (5)", "Market news (8)", "Indexes (0)", "Stock details", "Settings",
				"Messages", "Exit" };
		assertEquals(labels.length, menu.size());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((MenuAction) menu.elementAt(i)).getLabel());
		}
		Phone.press(Phone.FIRE);
		assertEquals("Price Board", Phone.screen().getTitle());
		Phone.press(Phone.RIGHT_SOFT);
		assertSame(MainScreen.getInstance(), Phone.screen());
	}

	@Test
	public void digitKeysJumpToTheRegisteredScreens() throws Exception {
		String[] titles = { "Price Board", "Portfolio", "Market news", "Indexes" };
		char[] keys = { '2', '5', '8', '0' };
		for (int i = 0; i < keys.length; i++) {
			Phone.press(keys[i]);
			assertEquals(titles[i], Phone.screen().getTitle());
			Phone.press(Phone.RIGHT_SOFT);
			assertSame(MainScreen.getInstance(), Phone.screen());
		}
	}

	@Test
	public void messagesHoldTheAboutMessageAndViewIt() throws Exception {
		Phone.press(Phone.LEFT_SOFT);
		for (int i = 0; i < 6; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		assertTrue(Phone.screen() instanceof MessageListScreen);
		StoredMessage about = (StoredMessage) MessageStore.loadMessages().elementAt(0);
		assertEquals("About", about.title);
		assertTrue(about.body.startsWith("Thank you for using Mobinvest version 3.0.30"));
		Phone.press(Phone.FIRE);
		Screen shown = Phone.screen();
		assertTrue(shown instanceof MessageScreen);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.screen() instanceof MessageListScreen);
		Phone.press(Phone.RIGHT_SOFT);
		assertSame(MainScreen.getInstance(), Phone.screen());
	}

	@Test
	public void hiddenCodesShowUserIdStoreSpaceAndMemory() throws Exception {
		Phone.type("*07#");
		assertEquals("User id: 0912345678", Phone.prompt());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.type("*08#");
		assertTrue(Phone.prompt(), Phone.prompt().matches("\\d+"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.type("*04#");
		assertTrue(Phone.prompt(), Phone.prompt().matches("RAM: \\d+/\\d+"));
		Phone.press(Phone.RIGHT_SOFT);
		assertNull(Phone.prompt());
	}

	@Test
	public void aThirdDigitDiscardsTheHiddenCode() throws Exception {
		Phone.type("*070");
		assertNull(Phone.field(JnvMIDlet.getCanvas(), "digitBuffer"));
		assertNull(Phone.prompt());
		assertSame(MainScreen.getInstance(), Phone.screen());
	}
}

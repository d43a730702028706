package com.ralrevo.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ralrevo.mobinvest.midp.Phone;

/**
 * With the app property j2me_command=true the soft keys are native Commands.
 */
public class DebugModeTest {
	@Test
	public void fireMenuIsPaintedWithNativeCommands() throws Exception {
		Phone.start("j2me_command: true");
		assertTrue(JnvMIDlet.isDebug());
		Phone.press('2');
		Phone.press(Phone.FIRE);
		assertEquals("Bids & Offers", Phone.screen().getTitle());
		Phone.press(Phone.FIRE);
		assertEquals(Boolean.TRUE, Phone.field(JnvMIDlet.getCanvas(), "menuOpen"));
		Phone.paint();
		assertTrue(((Integer) Phone.field(JnvMIDlet.getCanvas(), "menuWidth")).intValue() > 0);
	}
}

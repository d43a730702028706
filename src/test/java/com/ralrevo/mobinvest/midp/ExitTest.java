package com.ralrevo.mobinvest.midp;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitInTheHomeMenuEndsTheMidlet() throws Exception {
		Phone.start();
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		// The emulator shows its launcher once the MIDlet has ended.
		Phone.waitUntil("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Mobinvest));
	}
}

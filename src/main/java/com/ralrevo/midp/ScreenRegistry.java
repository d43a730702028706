package com.ralrevo.midp;

import java.util.Hashtable;

/**
 * Hash table of screen instances, keyed by the String form of their screen code.
 */
public final class ScreenRegistry {
	private static Hashtable screens = new Hashtable();

	public static void register(Screen p, int code) {
		// Registering the same code again replaces the earlier page.
		screens.put(String.valueOf(code), p);
	}

	public static boolean show(final int code) {
		String k = String.valueOf(code);
		Screen p = (Screen) screens.get(k);

		if (p != null) {
			JnvMIDlet.getCanvas().setScreen(p);
		}

		// False means no page is registered for the code, and nothing was navigated.
		return p != null;
	}
}

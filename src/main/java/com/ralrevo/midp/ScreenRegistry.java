package com.ralrevo.midp;

import java.util.Hashtable;

/**
 * Hash table of screen instances, keyed by the String form of their screen code.
 */
public final class ScreenRegistry {
	private static Hashtable screens = new Hashtable();

	public static void register(Screen screen, int code) {
		// Registering the same code again replaces the earlier page.
		screens.put(String.valueOf(code), screen);
	}

	public static boolean show(final int code) {
		String k = String.valueOf(code);
		Screen screen = (Screen) screens.get(k);

		if (screen != null) {
			JnvMIDlet.getCanvas().setScreen(screen);
		}

		// False means no page is registered for the code, and nothing was navigated.
		return screen != null;
	}
}

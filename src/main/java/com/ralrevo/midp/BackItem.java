/*
 * Menu entry labelled Back whose run puts the screen given at construction back onto the main
 * canvas.
 */
package com.ralrevo.midp;

final class BackItem implements MenuItem {

	private final Screen screen;

	BackItem(Screen parent, Screen screen) {
		this.screen = screen;
	}

	public final String getLabel() {
		return "Back";
	}

	public final void run() {
		MainCanvas mainScreen = JnvMIDlet.getMainScreen();
		mainScreen.setScreen(screen);
	}
}

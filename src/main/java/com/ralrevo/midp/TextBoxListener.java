package com.ralrevo.midp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextBoxListener implements CommandListener {
	private TextEditor owner;

	TextBoxListener(final TextEditor owner) {
		this.owner = owner;
	}

	/**
	 * Only a command labelled exactly "Ok" copies the text into the editor, replacing its contents
	 * and moving the caret to its end; any other command discards the edit. Either way the canvas
	 * becomes current again.
	 */
	public final void commandAction(final Command command,
			final Displayable displayable) {
		if ("Ok".equals(command.getLabel())) {
			this.owner.setText(((TextBox) displayable).getString());
		}
		JnvMIDlet midlet = JnvMIDlet.getInstance();
		Display display = Display.getDisplay(midlet);
		display.setCurrent(JnvMIDlet.getCanvas());
	}
}

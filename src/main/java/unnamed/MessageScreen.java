/*
 * Shows one StoredMessage's body as a white prompt. message must be set before painting, since
 * paint reads message.body. No keys are handled here; the Back command returns to the screen given
 * to the constructor.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;

import javax.microedition.lcdui.Graphics;

public final class MessageScreen extends Screen {

	public final String getTitle() {
		return "Message";
	}

	protected final boolean handleKey(int keyCode) {
		return false;
	}

	protected final void paint(Graphics g) {
		JnvMIDlet.getMainScreen().paintPrompt(g, 0xFFFFFF, 0, message.body);
	}

	MessageScreen(com.ralrevo.midp.Screen back) {
		setCommand(new com.ralrevo.midp.NavigateCommand(back, "Back"));
	}

	com.ralrevo.midp.StoredMessage message;

}

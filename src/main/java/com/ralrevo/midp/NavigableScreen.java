package com.ralrevo.midp;

import javax.microedition.lcdui.Canvas;

/**
 * A screen with optional left and right neighbours, reached by the LEFT and RIGHT game actions.
 */
public abstract class NavigableScreen extends Screen {

	public Screen leftScreen;

	public Screen rightScreen;

	protected NavigableScreen() {
	}

	public boolean handleKey(final int keyCode) {
		boolean processed = false;
		boolean downKey = Screen.isDownKey(keyCode);
		boolean upKey = Screen.isUpKey(keyCode);

		// Digit keys are excluded because devices may map 4 and 6 to the LEFT and RIGHT game
		// actions.
		boolean leftKey = Screen.digitValue(keyCode) == -1
				&& JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.LEFT;
		if (leftKey && (this.leftScreen != null)) {
			JnvMIDlet.getCanvas().showScreen(this.leftScreen);
			processed = true;
		} else {
			boolean rightKey = Screen.digitValue(keyCode) == -1
					&& JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.RIGHT;
			if (rightKey && (this.rightScreen != null)) {
				JnvMIDlet.getCanvas().showScreen(this.rightScreen);
				processed = true;
			}
		}

		// Returns false for unhandled keys, including LEFT or RIGHT when no neighbour is set.
		return processed;
	}
}

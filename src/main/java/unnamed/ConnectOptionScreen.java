/*
 * A three-row radio dialog that chooses what the Connect button does and keeps the choice in the
 * "connect.option" setting. onLayout reads the setting into option. Keys and taps move
 * selectedIndex, the highlighted row, and commit it to option. paint draws the highlight and the
 * filled dot from those two fields, and isDone writes option back. paint also records lineHeight
 * and circleSize, which pointerPressed needs to map a tap to a row.
 */
package unnamed;

import com.ralrevo.midp.Dialog;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ConnectOptionScreen extends Dialog {

	/**
	 * Returns true even when saving fails, because a setSetting exception is swallowed; the dialog
	 * then reports done with the stored setting unchanged.
	 */
	@Override
	protected final boolean isDone() {
		String value;
		// Option 0 is stored as "refresh", 1 as "stay.online_portfolio", and anything else as "ask";
		// onLayout maps them back the same way.
		if (option == 0) {
			value = "refresh";
		} else {
			if (option == 1) {
				value = "stay.online_portfolio";
			} else {
				value = "ask";
			}
		}
		try {
			JnvMIDlet.getInstance().setSetting("connect.option", value);
		} catch (Exception ex) {
		}
		return true;
	}

	@Override
	protected final void onLayout() {
		String value;
		// A failing read falls back to "ask", the same as a missing or unknown stored value.
		try {
			value = JnvMIDlet.getInstance().getSetting("connect.option", "ask");
		} catch (Exception ex) {
			value = "ask";
		}
		if ("refresh".equals(value)) {
			this.option = 0;
		} else if ("stay.online_portfolio".equals(value)) {
			this.option = 1;
		} else {
			this.option = 2;
		}
	}

	/**
	 * Digit keys return false and are left unhandled. UP and DOWN move the highlight and wrap
	 * between rows 0 and 2, and FIRE makes the highlighted row the option. Moving the highlight
	 * alone does not change option.
	 */
	protected final boolean handleKey(int keyCode) {
		if (Screen.digitValue(keyCode) != -1) {
			return false;
		}
		int action = JnvMIDlet.getMainScreen().getGameAction(keyCode);
		if (action == Canvas.DOWN) {
			selectedIndex++;
			if (selectedIndex > 2) {
				selectedIndex = 0;
			}
			return true;
		} else if (action == Canvas.UP) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = 2;
			}
			return true;
		} else if (action == Canvas.FIRE) {
			option = selectedIndex;
			return true;
		}
		return false;
	}

	protected final void pointerPressed(int x, int y) {
		// Tapping below the title row picks that row; rows past the last one are clamped to 2.
		// lineHeight and circleSize come from the last paint, so they are 0 before it and the tap
		// is ignored.
		int index = y - circleSize - lineHeight;
		if (index < 0 || lineHeight == 0) {
			return;
		}
		selectedIndex = index / lineHeight;
		if (selectedIndex > 2) {
			selectedIndex = 2;
		}
		option = selectedIndex;
	}

	protected final void paint(Graphics g) {
		g.setColor(0x8FBC8F);
		g.fillRect(0, 0, dialogWidth, dialogHeight);
		lineHeight = g.getFont().getHeight();
		circleSize = lineHeight / 2;
		// Option labels start two line heights in, and the title starts one line height in.
		int x = lineHeight + lineHeight;
		int y = circleSize;
		g.setColor(0xFFFFFF);
		// The white bar sits on the highlighted row, one line below the title, and spans the
		// dialog width minus one line height on each side.
		g.fillRect(lineHeight, y + lineHeight + lineHeight * selectedIndex, dialogWidth - (lineHeight << 1), lineHeight);
		g.setColor(0x0);
		g.drawString("Connect button will do:", x - lineHeight, y, Graphics.TOP | Graphics.LEFT);
		y += lineHeight;
		// Only the dot for option is filled, while the three outlines mark every row. Example:
		// lineHeight 16 puts row 0 at y 24, so the dot for option 2 lands at 24 + 4 + 32 = 60.
		g.fillArc(lineHeight, y + lineHeight / 4 + option * lineHeight, circleSize, circleSize, 0, 360);
		g.drawArc(lineHeight, y + lineHeight / 4, circleSize, circleSize, 0, 360);
		g.drawString("Connect", x, y, Graphics.TOP | Graphics.LEFT);
		y += lineHeight;
		g.drawArc(lineHeight, y + lineHeight / 4, circleSize, circleSize, 0, 360);
		g.drawString("Connect and stay connected", x, y, Graphics.TOP | Graphics.LEFT);
		y += lineHeight;
		g.drawArc(lineHeight, y + lineHeight / 4, circleSize, circleSize, 0, 360);
		g.drawString("Ask me everytime", x, y, Graphics.TOP | Graphics.LEFT);
		g.drawRect(0, 0, dialogWidth, dialogHeight);
	}

	private int selectedIndex;

	private int option;

	private int circleSize;

	private int lineHeight;

}

/*
 * Popup list of four connect choices, in the order of the values stored under connect.option: 0
 * refresh, 1 refresh_portfolio, 2 stay.online_portfolio, 3 ask. Two indices are kept.
 * selectedIndex is the highlighted cursor row, and option is the choice marked with a filled dot.
 * onPopupSized loads option from the setting, keys and taps change it, and canActivate writes it
 * back. paint records the row metrics that pointerPressed uses.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;
import com.ralrevo.midp.SelectableScreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ConnectOptionsList extends SelectableScreen {
	private int selectedIndex;
	private int option;
	private int topOffset;
	private int rowHeight;

	/**
	 * Saves the current option under connect.option. A failed save is ignored and the popup still
	 * activates.
	 */
	protected final boolean canActivate() {
		String value;
		if (option == 0) {
			value = "refresh";
		} else if (option == 1) {
			value = "refresh_portfolio";
		} else if (option == 2) {
			value = "stay.online_portfolio";
		} else {
			value = "ask";
		}
		
		try {
			JnvMIDlet.getInstance().setSetting("connect.option", value);
		} catch (Exception ex) {
		}
		return true;
	}

	protected final void onPopupSized() {
		String value;
		try {
			value = JnvMIDlet.getInstance().getSetting("connect.option", "ask");
		} catch (Exception ex) {
			value = "ask";
		}
		
		if ("refresh".equals(value)) {
			option = 0;
		} else if ("refresh_portfolio".equals(value)) {
			option = 1;
		} else if ("stay.online_portfolio".equals(value)) {
			option = 2;
		} else {
			option = 3;
		}
	}

	protected final boolean handleKey(int keyCode) {
		int gameKey;
		if (Screen.digitValue(keyCode) != -1) {
			return false;
		}
		gameKey = JnvMIDlet.getCanvas().getGameAction(keyCode);
		// Up and down wrap around the four rows without changing the chosen option.
		if (gameKey == Canvas.DOWN) {
			this.selectedIndex++;
			if (this.selectedIndex > 3) {
				this.selectedIndex = 0;
			}
			return true;
		} else if (gameKey == Canvas.UP) {
			this.selectedIndex--;
			if (this.selectedIndex < 0) {
				this.selectedIndex = 3;
			}
			return true;
		} else if (gameKey == Canvas.FIRE) {
			// FIRE only moves the mark to the cursor row; nothing is saved until canActivate.
			this.option = this.selectedIndex;
			return true;
		}
		return false;
	}

	/**
	 * Treats h as a vertical position. This relies on rowHeight and topOffset from paint; before
	 * the first paint rowHeight is 0 and the tap is ignored. Example: rowHeight 16, topOffset 8, h
	 * 60 gives y 36, which is row 2.
	 */
	protected final void pointerPressed(int w, int h) {
		// Map the vertical position to one of the four option rows
		int y = h - topOffset - rowHeight;
		if (y < 0 || rowHeight == 0) {
			return;
		}
		selectedIndex = y / rowHeight;
		// Taps below the fourth row select the last one.
		if (selectedIndex > 3) {
			selectedIndex = 3;
		}
		option = selectedIndex;
	}

	protected final void paint(Graphics g) {
		g.setColor(0x8fbc8f);
		g.fillRect(0, 0, super.popupWidth, super.popupHeight);

		// Stored for pointerPressed, which maps positions with the same metrics.
		rowHeight = g.getFont().getHeight();
		topOffset = rowHeight / 2;
		int left = rowHeight;
		int x = rowHeight + rowHeight;
		int y = topOffset;
		
		g.setColor(0xffffff);
		// Cursor highlight. Rows start one rowHeight below the header, so rowHeight 16 and
		// selectedIndex 2 put it at y 8+16+32 = 56.
		g.fillRect(left, y + rowHeight + rowHeight * this.selectedIndex, super.popupWidth - 2 * rowHeight, rowHeight);
		
		g.setColor(0x000000);	
		
		g.drawString("Connect button will do:", x - left, y, Graphics.LEFT |  Graphics.TOP);
		
		y += rowHeight;
		// A single filled dot, shifted down by option rows from the first row, lands inside that
		// row's outline circle. For example, option 3 with rowHeight 16 draws it at y 76, the same
		// as the fourth circle.
		g.fillArc(left, y + rowHeight / 4 + option * rowHeight, topOffset, topOffset, 0, 360);
		g.drawArc(left, y + rowHeight / 4, topOffset, topOffset, 0, 360);
		g.drawString("Connect", x, y, Graphics.LEFT | Graphics.TOP);
		y += rowHeight;
		g.drawArc(left, y + rowHeight / 4, topOffset, topOffset, 0, 360);
		g.drawString("Connect (portfolio only)", x, y, Graphics.LEFT | Graphics.TOP);
		y += rowHeight;
		g.drawArc(left, y + rowHeight / 4, topOffset, topOffset, 0, 360);
		g.drawString("Online (portfolio only)", x, y, Graphics.LEFT | Graphics.TOP);
		y += rowHeight;
		g.drawArc(left, y + rowHeight / 4, topOffset, topOffset, 0, 360);
		g.drawString("Ask me everytime", x, y, Graphics.LEFT | Graphics.TOP);

		g.drawRect(0, 0, super.popupWidth, super.popupHeight);
	}
}

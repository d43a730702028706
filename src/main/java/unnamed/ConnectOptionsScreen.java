/*
 * Popup offering three connect choices and a "Remember my decision" checkbox, held in selected as
 * rows 0 to 3. Keys and taps move selected. Activating a choice starts the matching
 * StockQuoteManager refresh and, if the checkbox is ticked, saves the choice as the
 * "connect.option" setting. paint measures the row height that pointerPressed later relies on.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;
import com.ralrevo.midp.SelectableScreen;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

public final class ConnectOptionsScreen extends SelectableScreen {
	private int selected = 0;
	private boolean remembered = false;
	private int padding;
	private int itemHeight;

	/**
	 * Each time the popup is sized, the checkbox is cleared and the selection leaves the checkbox
	 * row.
	 */
	protected final void onPopupSized() {
		remembered = false;
		if (selected == 3) {
			selected = 0;
		}
	}
	
	/**
	 * Row 3 only toggles the checkbox and returns false; rows 0 to 2 return true, even when saving
	 * fails.
	 */
	protected final boolean canActivate() {
		if (selected == 3) {
			remembered = !remembered;
			return false;
		}
		
		// Row 0 refreshes quotes with false, row 1 refreshes quotes with true, and row 2 refreshes
		// the index with true.
		if (selected == 2) {
			StockQuoteManager.refreshIndex(true);
		} else if (selected == 1) {
			StockQuoteManager.refreshQuotes(true);
		} else if (selected == 0) {
			StockQuoteManager.refreshQuotes(false);
		}
		
		// The choice is saved only when the checkbox is ticked; a RecordStoreException shows an
		// error instead of the message.
		if (remembered) {
			if (selected == 2) {
				try {
					JnvMIDlet.getInstance().setSetting("connect.option", "stay.online_portfolio");
				} catch (RecordStoreException e) {
					JnvMIDlet.getCanvas().showMessage("RecordStore Error", null);
					return true;
				}
			} else if (selected == 1) {
				try {
					JnvMIDlet.getInstance().setSetting("connect.option", "refresh_portfolio");
				} catch (RecordStoreException e) {
					JnvMIDlet.getCanvas().showMessage("RecordStore Error", null);
					return true;
				}
			} else {
				try {
					JnvMIDlet.getInstance().setSetting("connect.option", "refresh");
				} catch (RecordStoreException e) {
					JnvMIDlet.getCanvas().showMessage("RecordStore Error", null);
					return true;
				}
			}
			JnvMIDlet.getCanvas().showMessage("Your decision has been remembered. " +
					"You will not be asked again. However, you may change it by going to " +
					"Menu -> Settings", null);
		}
		return true;
	}
	
	/**
	 * Digit keys are refused before the game-action check; up and down wrap around the four rows,
	 * so down from 3 goes to 0.
	 */
	protected final boolean handleKey(int keyCode) {
		if (Screen.digitValue(keyCode) != -1) {
			return false;
		}

		int keyAction = JnvMIDlet.getCanvas().getGameAction(keyCode);
		if (keyAction == Canvas.DOWN) {
			selected++;
			if (selected > 3) {
				selected = 0;
			}
			return true;
		} else if (keyAction == Canvas.UP) {
			selected--;
			if (selected < 0) {
				selected = 3;
			}
			return true;
		}
		return false;
	}
	
	protected final void pointerPressed(int w, int h) {
		// Maps a vertical position to a row. Rows start padding from the top and are itemHeight tall:
		// with itemHeight 16 and h 40, (40 - 8) / 16 = 2. Before the first paint itemHeight is 0
		// and the tap is ignored.
		if (itemHeight == 0) {
			return;
		}
		selected = (h - this.padding) / itemHeight;
		// Taps below the last row clamp to the checkbox row, and a tap there toggles the box at
		// once.
		if (selected > 3) {
			selected = 3;
		}
		if (selected == 3) {
			remembered = !remembered;
		}
	}
	
	protected final void paint(Graphics g) {
		g.setColor(0x8fbc8f);
		g.fillRect(0, 0, popupWidth, popupHeight);
		
		// Row geometry comes from the current font, and pointerPressed reuses it.
		itemHeight = g.getFont().getHeight();
		this.padding = itemHeight / 2;
		int x = itemHeight + itemHeight;
		int y = padding;
		g.setColor(0xffffff);
		// The highlight bar spans the popup width less one itemHeight margin on each side, at the
		// selected row.
		g.fillRect(itemHeight, y + itemHeight * selected, popupWidth - itemHeight * 2, itemHeight);
		g.setColor(0x000000);
		g.drawString("Connect", x, y, Graphics.TOP | Graphics.LEFT);
		y += itemHeight;
		g.drawString("Connect (portfolio only) #", x, y, Graphics.TOP | Graphics.LEFT);
		y += itemHeight;
		g.drawString("Online (portfolio only)", x, y, Graphics.TOP | Graphics.LEFT);
		y += itemHeight;
		g.drawString("Remember my decision", x, y, Graphics.TOP | Graphics.LEFT);

		g.drawRect(0, 0, popupWidth, popupHeight);
		
		// The checkbox square, padding wide, sits a quarter line below the last row's top at x
		// itemHeight; a ticked box shows both diagonals.
		y += itemHeight / 4;
		g.drawRect(itemHeight, y, padding, padding);
		if (remembered) {
			g.drawLine(itemHeight, y, itemHeight + padding, y + padding);
			g.drawLine(itemHeight, y + padding, itemHeight + padding, y);
		}
	}
}

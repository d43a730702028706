/*
 * Search dialog with a "Symbol " label and one multi-tap field. On completion it looks up the
 * entered text with PriceSync.indexOfStock and, on a match, selects that row on the price board.
 */
package unnamed;

import com.ralrevo.midp.Dialog;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MultiTapField;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.PriceSync;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SymbolSearchForm extends Dialog {

	private int spaceWidth;
	private int top;
	private MultiTapField searchField;
	private PriceBoardScreen panel;

	public SymbolSearchForm(PriceBoardScreen panel) {
		this.panel = panel;
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		spaceWidth = font.stringWidth(" ");
		top = (font.getHeight() >> 1);
		// The field starts just after the label text, is wide enough for seven W characters plus a
		// space, and sits half a line down.
		int x = spaceWidth + font.stringWidth("Symbol ");
		int w = font.stringWidth("WWWWWWW ");
		int h = font.getHeight();
		this.searchField = new MultiTapField(x, top, w, h, MultiTapField.KEY_MAP);
	}

	final void clearSearch() {
		if (searchField != null) {
			searchField.clear();
		}
	}

	public final void onLayout() {
		searchField.setActive(true);
	}

	protected final boolean handleKey(int keycode) {
		// The fire key is returned unhandled instead of being typed into the field.
		if (Screen.isFireKey(keycode)) {
			return false;
		}
		if (searchField != null) {
			searchField.handleKey(keycode);
		}
		return true;
	}

	protected final void paint(Graphics g) {
		g.setColor(0x696969);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		g.setColor(0x000000);
		g.drawString("Symbol ", spaceWidth, top, Graphics.LEFT | Graphics.TOP);
		// Any error while painting the field is printed rather than thrown out of paint.
		try {
			searchField.paint(g);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public final boolean isDone() {
		String symbol = searchField.getText();
		int index;
		// An index of -1 means no match, so the method sets the status line and returns false. A
		// match clears portfolio mode before selecting the row.
		if ((index = PriceSync.indexOfStock(symbol)) != -1) {
			BaseListScreen.portfolioMode = false;
			panel.setSelectedIndex(index);
			return true;
		}
		JnvMIDlet.getMainScreen().setStatus("Symbol not found");
		return false;
	}
}

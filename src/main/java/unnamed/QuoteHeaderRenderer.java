/*
 * Item handler for the index board that paints every row itself. A String item becomes a
 * left-aligned label, and a StockQuote shows its symbol on the left with its price text and profit
 * right-aligned near the canvas edge. Rows cannot be activated and give no description.
 */
package unnamed;

import com.ralrevo.midp.ItemHandler;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.mobinvest.midp.StockQuote;

import javax.microedition.lcdui.Graphics;

/**
 * a general renderer for quotes
 */
final class QuoteHeaderRenderer implements ItemHandler {
	private IndexBoardScreen view;

	QuoteHeaderRenderer(IndexBoardScreen panel) {
		this.view = panel;
	}

	public final boolean hasCustomPaint() {
		return true;
	}

	public final boolean activate(Object item) {
		return false;
	}

	public final String describe(Object item) {
		return null;
	}

	public final void paintItem(Graphics render, Object item) {
		// String items act as plain label rows and never reach the quote fields.
		if (item instanceof String) {
			render.drawString((String) item, 5, 0, Graphics.LEFT
					| Graphics.TOP);
			return;
		}
		// Any non-String item is cast to StockQuote, and another type throws ClassCastException.
		StockQuote quote = (StockQuote) item;
		render.drawString(quote.symbol, 5, 0, Graphics.LEFT
				| Graphics.TOP);
		// The price text is followed by the profit in parentheses, as in "12.5 (0.3)".
		String label = quote.pricing.getText() + " (" + quote.profit + ")";
		render.drawString(label, JnvMIDlet.getCanvas().getWidth() - 5, 0,
				Graphics.RIGHT | Graphics.TOP);
	}
}

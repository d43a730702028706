package unnamed;

import com.ralrevo.midp.ItemHandler;
import com.ralrevo.mobinvest.midp.Quote;
import com.ralrevo.mobinvest.midp.StockQuote;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import javax.microedition.lcdui.Graphics;

/**
 * Paints quote rows itself: symbol, cost, quantity and price, at column positions taken from the
 * owner screen.
 */
final class TradeListHandler implements ItemHandler {
	private MainScreen owner;

	TradeListHandler(MainScreen owner) {
		this.owner = owner;
	}

	public final boolean hasCustomPaint() {
		return true;
	}

	public final boolean activate(Object item) {
		// Any activation shows the owner's page, whatever the item.
		owner.showPage(owner);
		return true;
	}

	public final String describe(Object item) {
		return "";
	}

	public final void paintItem(Graphics g, Object item) {
		StockQuote quote;
		if (item instanceof Quote) {
			Quote q = (Quote) item;
			quote = StockQuoteManager.getQuote(q.symbol);	
			// Highlight rows updated less than half a second ago
			if (MainScreen.getLastUpdate(owner) - quote.getCachedTime() < 500) {
				g.setColor(0x7fffd4);
				g.fillRect(0, 0, g.getClipWidth(), g.getFont().getHeight());
			}
			g.setColor(quote.getColor());
			g.drawString(q.symbol, MainScreen.getColWidth(owner), 0, Graphics.LEFT | Graphics.TOP);
			
			// Average cost and quantity are converted to text and right-aligned at the cost and
			// volume columns.
			String cost = new StringBuffer().append(q.getAverageCost()).toString();
			g.drawString(cost, MainScreen.getCostX(owner), 0, Graphics.RIGHT | Graphics.TOP);
			
			String volume = new StringBuffer().append(q.quantity).toString();
			g.drawString(volume, MainScreen.getVolX(owner), 0, Graphics.RIGHT | Graphics.TOP);
			
			String price = quote.pricing.getText();
			g.drawString(price, MainScreen.getMktX(owner), 0, Graphics.RIGHT | Graphics.TOP);
		} else {
			// Items that are not quotes fall back to their string form.
			g.drawString(String.valueOf(item), 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

}

package unnamed;

import com.ralrevo.mobinvest.midp.Portfolio;
import com.ralrevo.mobinvest.midp.Quote;
import com.ralrevo.mobinvest.midp.StockQuote;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import javax.microedition.lcdui.Graphics;

final class PortfolioItemHandler implements com.ralrevo.midp.ItemHandler {

	private PortfolioScreen panel;

	public final boolean hasCustomPaint() {
		return true;
	}

	public final boolean activate(Object item) {
		// Shows the bids panel for the selected holding, in holdings mode and with Back to this
		// screen; returns true to mark the selection as handled.
		MainScreen.getInstance().showPage(panel);
		return true;
	}

	public final String describe(Object item) {
		return item instanceof Quote ? ((Quote) item).symbol : String.valueOf(item);
	}

	public final void paintItem(Graphics g, Object item) {
		if (item instanceof Quote) {
			Quote holding = (Quote) item;
			// getQuote never returns null: a symbol not yet quoted gets an empty quote.
			StockQuote quote = StockQuoteManager.getQuote(holding.symbol);
			g.setColor(quote.getColor());
			g.drawString(holding.symbol, PortfolioScreen.getLeftX(panel), 0, Graphics.LEFT | Graphics.TOP);
			g.drawString(new StringBuffer().append(holding.getAverageCost()).toString(), PortfolioScreen.getCostX(panel), 0, Graphics.RIGHT | Graphics.TOP);
			g.drawString(new StringBuffer().append(holding.quantity).toString(), PortfolioScreen.getVolumeX(panel), 0, Graphics.RIGHT | Graphics.TOP);
			g.drawString(quote.pricing.getText(), PortfolioScreen.getMarketX(panel), 0, Graphics.RIGHT | Graphics.TOP);
			// Alert bounds "low high" go in the alert column, or on the second line of a compact
			// row unless details are shown (then the row has one line).
			String low = Portfolio.getLowAlert(holding.symbol);
			String high = Portfolio.getHighAlert(holding.symbol);
			if (low != null || high != null) {
				String alert = (low == null ? "-" : low) + " " + (high == null ? "-" : high);
				if (!PortfolioScreen.isCompact(panel)) {
					g.drawString(alert, PortfolioScreen.getAlertX(panel), 0, Graphics.LEFT | Graphics.TOP);
				} else if (!PortfolioScreen.isDetailsShown(panel)) {
					g.drawString("Alert " + alert, PortfolioScreen.getLeftX(panel), g.getFont().getHeight(), Graphics.LEFT | Graphics.TOP);
				}
			}
		} else {
			// Any item that is not a Quote is drawn as its plain string, anchored at the top left.
			g.drawString(String.valueOf(item), 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	PortfolioItemHandler(PortfolioScreen portfolioScreen) {
		this.panel = portfolioScreen;
	}

}

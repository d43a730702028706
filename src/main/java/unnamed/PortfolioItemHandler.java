package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.mobinvest.midp.Holding;
import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.PriceSync;

import javax.microedition.lcdui.Graphics;

final class PortfolioItemHandler implements com.ralrevo.midp.ItemRenderer {

	private PortfolioScreen panel;

	public final boolean isEnabled() {
		return true;
	}

	public final boolean isSelected(Object item) {
		// Refreshes the bids, price and history panels against this screen before the bids panel
		// is shown, so it opens on current data; returns true to mark the selection as handled.
		PortfolioScreen.getBidsPanel(panel).refresh(panel);
		// Board mode is switched on here, between the bids refresh and the price refresh, so only
		// the later panels see it set.
		BaseListScreen.useBoardMode = true;
		PortfolioScreen.getPricePanel(panel).refresh(panel);
		PortfolioScreen.getHistoryPanel(panel).refresh(panel);
		JnvMIDlet.getMainScreen().setScreen(PortfolioScreen.getBidsPanel(panel));
		return true;
	}

	public final String getLabel(Object item) {
		return "xxx";
	}

	public final void paint(Graphics g, Object item) {
		if (item instanceof Holding) {
			Holding holding = (Holding) item;
			// The quote looked up by symbol must exist; a missing symbol fails on getColor below.
			Position position = PriceSync.getStock(holding.symbol);
			g.setColor(position.getColor());
			g.drawString(holding.symbol, PortfolioScreen.getColumnWidth(panel), 0, Graphics.LEFT | Graphics.TOP);
			g.drawString(new StringBuffer().append(holding.getAverageCost()).toString(), PortfolioScreen.getCostX(panel), 0, Graphics.RIGHT | Graphics.TOP);
			g.drawString(new StringBuffer().append(holding.quantity).toString(), PortfolioScreen.getVolumeX(panel), 0, Graphics.RIGHT | Graphics.TOP);
			g.drawString(position.quote.getText(), PortfolioScreen.getMarketX(panel), 0, Graphics.RIGHT | Graphics.TOP);
		} else {
			// Any item that is not a Holding is drawn as its plain string, anchored at the bottom
			// left.
			g.drawString(String.valueOf(item), 0, 0, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	PortfolioItemHandler(PortfolioScreen portfolioScreen) {
		this.panel = portfolioScreen;
	}

}

package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.mobinvest.midp.DateKey;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Plots up to visibleCount recent days: dots for price in the upper half and bars for volume in the lower
 * half.
 */
public final class PriceChartScreen extends BaseScreen {

	/**
	 * Days shown: 10 (the default), 30 or 90, set by the Ten/Thirty/NinetyDaysCommand menu items.
	 */
	private int visibleCount = 10;

	public final String getTitle() {
		return "Historical Prices";
	}

	public PriceChartScreen(com.ralrevo.midp.Screen parent) {
		super(parent);
		addCommand(new TenDaysCommand(this));
		addCommand(new ThirtyDaysCommand(this));
		addCommand(new NinetyDaysCommand(this));
	}

	static void setVisibleCount(PriceChartScreen chart, int count) {
		chart.visibleCount = count;
		JnvMIDlet.getCanvas().repaint();
	}

	protected final void paint(Graphics g) {
		String symbol = BaseScreen.getCurrentItemName();
		// History is loaded on every paint before it is read; 30 and 90 days arrive later by download.
		Vector trades = StockQuoteManager.getQuoteHistory(StockQuoteManager.getQuote(symbol), visibleCount);
		if (trades == null || trades.size() == 0) {
			return;
		}
		int c = trades.size();
		// Only the first visibleCount entries are drawn, one slot each in a visibleCount-th of the width.
		if (c > visibleCount) {
			c = visibleCount;
		}
		int w = JnvMIDlet.getCanvas().getWidth() - 10;
		// The 5 px gap between slots narrows to a third of a slot, so 30 and 90 days keep their bars.
		int gap = Math.min(5, w / visibleCount / 3);
		int indicatorWidth = w / visibleCount - gap;
		int indicatorX = 5;
		int lineHeight = g.getFont().getHeight();
		int screenHeight = JnvMIDlet.getCanvas().getContentHeight();
		int indicatorY = screenHeight / 2 - lineHeight - lineHeight;
		int volY = screenHeight - lineHeight;
		int priceH = screenHeight / 2 - lineHeight * 3;
		int volH = screenHeight / 2 - lineHeight;
		int maxVol = 0;
		// -1 stands for "unset", so the first price always replaces it.
		float minTrade = -1f;
		float maxTrade = 0;
		for (int i = 0; i < c; i++) {
			DateKey trade = (DateKey) trades.elementAt(i);
			if (maxVol < trade.tag) {
				maxVol = trade.tag;
			}
			if (minTrade > trade.getValue() || minTrade == -1) {
				minTrade = trade.getValue();
			}
			if (maxTrade < trade.getValue()) {
				maxTrade = trade.getValue();
			}
		}
		// With no volume at all there is nothing to plot, and returning here keeps the volume
		// scale from dividing by zero.
		if (maxVol == 0) {
			return;
		}
		float span = maxTrade - minTrade;
		int dotRadius = 4;
		int dotRoomH = dotRadius;
		int dotRoomY = dotRadius;
		int dotRaX = indicatorWidth / 2 - dotRoomH / 2;
		int lastTradeX = 0, lastTradeY = 0;
		// Drawn from the last entry to the first, so entry 0 ends up at the right edge, where its
		// date is printed.
		for (int i = c - 1; i > -1; i--) {
			DateKey trade = (DateKey) trades.elementAt(i);
			if (trade.close > 0) {
				g.setColor(0x2E8B57);
			} else if (trade.close < 0) {
				g.setColor(0xCD0000);
			} else {
				g.setColor(0xEEB422);
			}
			float d = trade.getValue() - minTrade;
			// Equal prices give a span of 0, so all dots are placed at mid height. For example,
			// with priceH 100, a min of 10, a max of 12 and a price of 11, the dot rises 50 px.
			int ob = (int) ((0 != span) ? d * priceH / span : priceH / 2);
			int h = (int) (trade.tag * volH / maxVol);
			g.fillArc(indicatorX + dotRaX, indicatorY - ob, dotRoomH, dotRoomY, 0, 360);
			// From the second dot on, each dot is joined to the one before it.
			if (i < c - 1) {
				g.drawLine(indicatorX + dotRaX + dotRoomH / 2, indicatorY - ob + dotRadius / 2, lastTradeX, lastTradeY);
			}
			lastTradeX = indicatorX + dotRaX + dotRoomH / 2;
			lastTradeY = indicatorY - ob + dotRadius / 2;
			g.fillRect(indicatorX, volY - h, indicatorWidth, h);
			indicatorX += indicatorWidth + gap;
		}
		g.setColor(0x0);
		// The left date is the last plotted entry's date and is drawn only when it differs from entry 0.
		if (c > 1) {
			DateKey trade = (DateKey) trades.elementAt(c - 1);
			g.drawString(new StringBuffer().append(trade.text2).toString(), 5, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		DateKey trade = (DateKey) trades.elementAt(0);
		g.drawString(new StringBuffer().append(trade.text2).toString(), JnvMIDlet.getCanvas().getWidth(), screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		g.setFont(com.ralrevo.midp.MainCanvas.boldFont);
		g.drawString(symbol, JnvMIDlet.getCanvas().getWidth() / 2, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
	}

}

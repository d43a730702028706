package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Trade;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Plots up to ten recent trades: dots for price in the upper half and bars for volume in the lower
 * half.
 */
public final class HistoricalPricesScreen2 extends BaseListScreen {

	public final String getTitle() {
		return "Historical Prices";
	}

	public HistoricalPricesScreen2(com.ralrevo.midp.Screen parent) {
		super(parent);
	}

	protected final void paint(Graphics g) {
		String symbol = BaseListScreen.getModeName();
		Position position = PriceSync.getStock(symbol);
		// History is loaded on every paint before it is read.
		PriceSync.loadHistory(position);
		Vector trades = position.details.getHistory();
		if (trades == null || trades.size() == 0) {
			return;
		}
		int c = trades.size();
		// Only the first ten entries are drawn, one slot each in a tenth of the width.
		if (c > 10) {
			c = 10;
		}
		int w = ((Canvas) JnvMIDlet.getMainScreen()).getWidth() - 10;
		int indicatorWidth = w / 10 - 5;
		int indicatorX = 5;
		int lineHeight = g.getFont().getHeight();
		int screenHeight = JnvMIDlet.getMainScreen().getHeight();
		int indicatorY = screenHeight / 2 - lineHeight - lineHeight;
		int volY = screenHeight - lineHeight;
		int priceH = screenHeight / 2 - lineHeight * 3;
		int volH = screenHeight / 2 - lineHeight;
		int maxVol = 0;
		// -1 stands for "unset", so the first price always replaces it.
		float minTrade = -1f;
		float maxTrade = 0;
		for (int i = 0; i < c; i++) {
			Trade trade = (Trade) trades.elementAt(i);
			if (maxVol < trade.volume) {
				maxVol = trade.volume;
			}
			if (minTrade > trade.getPrice() || minTrade == -1) {
				minTrade = trade.getPrice();
			}
			if (maxTrade < trade.getPrice()) {
				maxTrade = trade.getPrice();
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
			Trade trade = (Trade) trades.elementAt(i);
			if (trade.change > 0) {
				g.setColor(0x2E8B57);
			} else if (trade.change < 0) {
				g.setColor(0xCD0000);
			} else {
				g.setColor(0xEEB422);
			}
			float d = trade.getPrice() - minTrade;
			// Equal prices give a span of 0, so all dots are placed at mid height. For example,
			// with priceH 100, a min of 10, a max of 12 and a price of 11, the dot rises 50 px.
			int ob = (int) ((0 != span) ? d * priceH / span : priceH / 2);
			int h = (int) (trade.volume * volH / maxVol);
			g.fillArc(indicatorX + dotRaX, indicatorY - ob, dotRoomH, dotRoomY, 0, 360);
			// From the second dot on, each dot is joined to the one before it.
			if (i < c - 1) {
				g.drawLine(indicatorX + dotRaX + dotRoomH / 2, indicatorY - ob + dotRadius / 2, lastTradeX, lastTradeY);
			}
			lastTradeX = indicatorX + dotRaX + dotRoomH / 2;
			lastTradeY = indicatorY - ob + dotRadius / 2;
			g.fillRect(indicatorX, volY - h, indicatorWidth, h);
			indicatorX += indicatorWidth + 5;
		}
		g.setColor(0x0);
		// The left date is the last entry's date and is drawn only when it differs from entry 0.
		if (trades.size() > 1) {
			Trade trade = (Trade) trades.elementAt(trades.size() - 1);
			g.drawString(new StringBuffer().append(trade.date).toString(), 5, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		Trade trade = (Trade) trades.elementAt(0);
		g.drawString(new StringBuffer().append(trade.date).toString(), ((Canvas) JnvMIDlet.getMainScreen()).getWidth(), screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		g.setFont(com.ralrevo.midp.MainCanvas.boldFont);
		g.drawString(symbol, ((Canvas) JnvMIDlet.getMainScreen()).getWidth() / 2, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
	}

}

/*
 * Paints and activates the price board's quote rows, with column positions and fonts taken from
 * the PriceBoardScreen. Each row shows the symbol, the price, a change column and an extra column.
 * The sort commands set the board's sort mode and descending flag, and those two values choose
 * what the last two columns show. Activating a row points the summary, chart and table views at
 * the board, clears portfolio mode and switches the canvas to the summary view.
 */
package unnamed;

import com.ralrevo.midp.ItemHandler;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.mobinvest.midp.StockQuote;

import javax.microedition.lcdui.Graphics;

/**
 * tells how quotes are rendered
 */
final class StockListHandler implements ItemHandler {
	private PriceBoardScreen screen;

	 StockListHandler(PriceBoardScreen screen) {
		this.screen = screen;
	}

	public final boolean hasCustomPaint() {
		return true;
	}

	public final boolean activate(Object item) {
		// Every detail view receives the board through navigateTo, and the static portfolioMode
		// flag is cleared, before the summary view becomes the current screen.
		screen.summaryView.navigateTo(screen);
		BaseScreen.portfolioMode = false;
		screen.chartView.navigateTo(screen);
		screen.tableView.navigateTo(screen);
		JnvMIDlet.getCanvas().setScreen(screen.summaryView);
		// The item is ignored, and activation always succeeds.
		return true;
	}

	public final String describe(Object item) {
		return ((StockQuote) item).symbol;
	}

	public final void paintItem(Graphics g, Object item) {
		StockQuote item1 = (StockQuote) item;
		// A quote whose cached time is less than 500 behind the board's last update gets an
		// aquamarine band one font-height tall behind its row, measured with the font still set
		// from the previous row.
		if (screen.getLastUpdate() - item1.getCachedTime() < 500L) {
			g.setColor(0x7fffd4);
			g.fillRect(0, 0, g.getClipWidth(), g.getFont().getHeight());
		}

		g.setColor(item1.getColor());

		// Bold marks a resolved price exactly equal to the quote's low or high, and empty pricing
		// always uses the plain font.
		float price = item1.pricing.resolve(item1.cost);
		if (!item1.pricing.isEmpty()
				&& (item1.low == price || item1.high == price))
			g.setFont(screen.getBoldFont());
		else
			g.setFont(screen.getPlainFont());
		int y = 0;
		g.drawString(item1.symbol, screen.getSymbolX(), y, Graphics.LEFT
				| Graphics.TOP);
		String str = null;
		// With pricing tag 0 and empty pricing, the raw cost is printed instead of the pricing
		// text.
		if (item1.pricing.tag == 0 && item1.pricing.isEmpty())
			str = String.valueOf(item1.cost);
		else
			str = item1.pricing.getText();
		g
				.drawString(str, screen.getPriceX(), y, Graphics.TOP
						| Graphics.RIGHT);
		// Here the flag only picks the change format, percent or absolute profit, and not any sort
		// direction.
		if (screen.isSortDescending())
			g
					.drawString(String.valueOf(item1.getProfitPercent()) + "%",
							screen.getChangeX(), y, Graphics.TOP
									| Graphics.RIGHT);
		else
			g.drawString(new StringBuffer().append(item1.profit).toString(),
					screen.getChangeX(), y, Graphics.TOP | Graphics.RIGHT);
		// Modes 1 to 5 show weekHigh, weekLow, prevClose, lastPrice or a high-to-low ratio, and
		// any other mode, 0 included, shows the pricing tag.
		if (screen.getSortMode() == 1)
			g.drawString(String.valueOf(item1.weekHigh), screen.getVolumeX(),
					y, Graphics.TOP | Graphics.RIGHT);
		else if (screen.getSortMode() == 2)
			g.drawString(String.valueOf(item1.weekLow), screen.getVolumeX(),
					y, Graphics.TOP | Graphics.RIGHT);
		else if (screen.getSortMode() == 3) {
			g.drawString(String.valueOf(item1.prevClose), screen.getVolumeX(),
					y, Graphics.TOP | Graphics.RIGHT);
		} else if (screen.getSortMode() == 4) {
			g.drawString(String.valueOf(item1.lastPrice), screen.getVolumeX(),
					y, Graphics.TOP | Graphics.RIGHT);
		} else if (screen.getSortMode() == 5) {
			// Integer percent with truncation and a guard against division by zero: dayHigh 110
			// and dayLow 100 give 110%, 10 and 3 give 333%, and a dayLow of 0 shows 0%.
			int i = item1.dayLow == 0 ? 0 : item1.dayHigh * 100 / item1.dayLow;
			g.drawString(new StringBuffer(String.valueOf(i)).append("%")
					.toString(), screen.getVolumeX(), y, Graphics.TOP
					| Graphics.RIGHT);
		} else
			g.drawString(String.valueOf(item1.pricing.tag), screen
					.getVolumeX(), y, Graphics.TOP | Graphics.RIGHT);
	}
}

/*
 * Renders and opens rows of a holdings list on the price board. Each row is a Position cast from
 * the list's item object. It is painted as one line: symbol, price, change, and a last column that
 * depends on the sort mode. Column x-positions, fonts and sort settings all come from the shared
 * PriceBoardScreen. Activating a row points the board's detail panels at the board and switches to
 * its price table.
 */
package unnamed;

import com.ralrevo.midp.ItemRenderer;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.mobinvest.midp.Position;

import javax.microedition.lcdui.Graphics;

final class HoldingListAdapter implements ItemRenderer {

	private PriceBoardScreen panel;

	HoldingListAdapter(PriceBoardScreen board) {
		this.panel = board;
	}

	public final boolean hasCustomPaint() {
		return true;
	}

	/**
	 * Opening a row attaches the price board to all three detail panels and leaves portfolio mode
	 * before showing the bids panel.
	 */
	public final boolean activate(Object obj) {
		panel.priceTable.navigateTo(panel);
		BaseListScreen.portfolioMode = false;
		panel.priceChart.navigateTo(panel);
		panel.bidsCanvas.navigateTo(panel);
		// The price table is shown last, after every panel points at the board and portfolio mode
		// has been cleared.
		JnvMIDlet.getMainScreen().setScreen(panel.priceTable);
		return true;
	}

	public final String getLabel(Object obj) {
		Position pos = (Position) obj;
		return pos.symbol;
	}

	public final void paint(Graphics g, Object obj) {
		Position pos = (Position) obj;
		g.setColor(pos.getColor());

		// This is the quote's value, with the cost passed as the fallback. A row is bold only when
		// a quote exists and this value equals the position's max or min.
		final float quoteValue = pos.quote.valueOr(pos.cost);
		if (!pos.quote.isEmpty() && (pos.maxValue == quoteValue || pos.minValue == quoteValue)) {
			g.setFont(PriceBoardScreen.getBoldFont(panel));
		} else {
			g.setFont(PriceBoardScreen.getNormalFont(panel));
		}
		g.drawString(pos.symbol, PriceBoardScreen.getLeftX(panel), 0, Graphics.TOP | Graphics.LEFT);

		// price
		if (pos.quote.volume == 0 && pos.quote.isEmpty()) {
			g.drawString(String.valueOf(pos.cost), PriceBoardScreen.getPriceX(panel), 0,
					Graphics.TOP | Graphics.RIGHT);
		} else {
			g.drawString(pos.quote.getText(), PriceBoardScreen.getPriceX(panel), 0,
					Graphics.TOP | Graphics.RIGHT);
		}

		// change
		if (PriceBoardScreen.isSortReversed(panel)) {
			g.drawString(pos.getReturnPercent() + "%", PriceBoardScreen.getChangeX(panel), 0,
					Graphics.TOP | Graphics.RIGHT);
		} else {
			g.drawString(pos.gain + "", PriceBoardScreen.getChangeX(panel), 0,
					Graphics.TOP | Graphics.RIGHT);
		}

		// Modes 1 to 5 pick buy count, sell count, period, code or a status ratio. Any other mode
		// falls through to quote volume.
		if (PriceBoardScreen.getSortMode(panel) == 1) {
			g.drawString(String.valueOf(pos.buyCount), PriceBoardScreen.getRightX(panel), 0,
					Graphics.TOP | Graphics.RIGHT);
		} else if (PriceBoardScreen.getSortMode(panel) == 2) {
			g.drawString(String.valueOf(pos.sellCount), PriceBoardScreen.getRightX(panel), 0,
					Graphics.TOP | Graphics.RIGHT);
		} else if (PriceBoardScreen.getSortMode(panel) == 3) {
			g.drawString(String.valueOf(pos.period), PriceBoardScreen.getRightX(panel), 0,
					Graphics.TOP | Graphics.RIGHT);
		} else if (PriceBoardScreen.getSortMode(panel) == 4) {
			g.drawString(String.valueOf(pos.code), PriceBoardScreen.getRightX(panel), 0,
					Graphics.TOP | Graphics.RIGHT);
		} else if (PriceBoardScreen.getSortMode(panel) == 5) {
			// A zero typeCode prints 0% instead of dividing by zero.
			g.drawString((pos.typeCode == 0 ? 0 : pos.status * 100 / pos.typeCode) + "%",
					PriceBoardScreen.getRightX(panel), 0, Graphics.TOP | Graphics.RIGHT);
		} else {
			g.drawString(String.valueOf(pos.quote.volume), PriceBoardScreen.getRightX(panel), 0,
					Graphics.TOP | Graphics.RIGHT);
		}
	}
}

/*
 * Draws a full-screen depth view of one position: a header with symbol, reference cost and note,
 * three offer rows, the quote row, a min/max line, three bid rows and two closing lines. paint
 * picks the position from the offers array set through the static accessors or, failing that, from
 * the selected symbol, loads its details and lays rows downward by advancing cursorY. drawRow
 * colours each row against the cost, spaces ladder rows by price distance using pixelsPerUnit, and
 * draws a volume bar sized from scale and barWidth.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.PriceValue;
import com.ralrevo.mobinvest.midp.QuoteModel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BidsOffersCanvas extends BaseListScreen {

	/**
	 * Set on the first paint so that column positions and lineHeight are measured from the fonts
	 * only once.
	 */
	private boolean initialized = false;

	private int margin;

	/**
	 * Right edge of the price column, sized from a sample label and price in the plain font.
	 */
	private int valueX;

	/**
	 * Right edge of the volume column; bars start 5 px past it.
	 */
	private int rightX;

	/**
	 * Top of the current row, since anchor 20 is TOP|LEFT and 24 is TOP|RIGHT.
	 */
	private int cursorY;

	private int lineHeight;

	private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private Position selectedOffer;

	private Position[] offers;

	private int index;

	/**
	 * Pixels per unit of price ratio between neighbouring ladder rows, recomputed on each paint.
	 */
	private int pixelsPerUnit;

	private int barWidth;

	private int scale;

	protected BidsOffersCanvas(Screen parent) {
		super(parent);
	}

	protected final void paint(Graphics g) {
		if (!initialized) {
			margin = 5;
			valueX = margin + plainFont.stringWidth("C.: b146.5");
			rightX = valueX + plainFont.stringWidth("b1234567");
			lineHeight = boldFont.getHeight();
			initialized = true;
		}
		g.setColor(0);
		// A valid index into offers picks the position. Otherwise it is found by selected symbol, and
		// its volume scale is adopted.
		if (offers != null && index < offers.length) {
			selectedOffer = offers[index];
		} else {
			selectedOffer = PriceSync.getStock(BaseListScreen.getSelectedSymbol());
			scale = selectedOffer.holdCount;
		}
		if (selectedOffer == null) {
			return;
		}
		cursorY = 0;
		g.setFont(boldFont);
		g.drawString(selectedOffer.symbol, margin, cursorY, 20);
		g.setFont(plainFont);
		g.drawString(" (ref. " + selectedOffer.cost + ")", margin + boldFont.stringWidth(selectedOffer.symbol) + 3, cursorY, 20);
		String priceNote = selectedOffer.getNote();
		if (priceNote == null || "".equals(priceNote)) {
			priceNote = PriceSync.getStatusLabel();
		}
		// Anchor 24 right-aligns the note 5 px from the screen's right edge.
		g.drawString(priceNote, JnvMIDlet.getMainScreen().getWidth() - 5, cursorY, 24);
		cursorY += lineHeight;
		g.drawString("C.:", margin, cursorY, 20);
		g.drawString(selectedOffer.minValue + "", valueX, cursorY, 24);
		// Details must be loaded here because the offer and bid rows below read them.
		PriceSync.loadDetails(selectedOffer);
		barWidth = width - 10 - rightX;
		drawRow(g, selectedOffer.details.offer3, "S3:", null);
		// The height left after six fixed lines is shared among price gaps, for example 200 px
		// content with lineHeight 15 leaves 110 px, and a score of 11 gives pixelsPerUnit 10. S3
		// is drawn before this because it has no reference row.
		int heightRemaining = JnvMIDlet.getMainScreen().getContentHeight() - lineHeight * 6;
		pixelsPerUnit = new Float(heightRemaining / selectedOffer.details.computeScore()).intValue();
		drawRow(g, selectedOffer.details.offer2, "S2:", selectedOffer.details.offer3);
		drawRow(g, selectedOffer.details.offer1, "S1:", selectedOffer.details.offer2);
		drawRow(g, selectedOffer.quote, "M.:", null);
		cursorY += lineHeight;
		// This colour and font style the min/max line below: gold when the quote equals cost,
		// green above it, red below, and bold at the position's high or low.
		float quoteValue = selectedOffer.quote.valueOr(selectedOffer.cost);
		if (selectedOffer.cost == quoteValue) {
			g.setColor(0xEEB422);
		} else if (selectedOffer.cost < quoteValue) {
			g.setColor(0x2E8B57);
		} else {
			g.setColor(0xCD0000);
		}
		if (selectedOffer.quote.isEmpty()) {
			g.setFont(plainFont);
		} else {
			if (selectedOffer.maxValue == selectedOffer.quote.valueOr(selectedOffer.cost)
					|| selectedOffer.minValue == selectedOffer.quote.valueOr(selectedOffer.cost)) {
				g.setFont(boldFont);
			} else {
				g.setFont(plainFont);
			}
		}
		// Both limits at zero count as no range and show a grey empty placeholder.
		if (selectedOffer.details.minPrice == 0 && selectedOffer.details.maxPrice == 0) {
			g.setColor(0xBFBFBF);
			g.drawString("(min: , max: )", margin, cursorY, 20);
		} else {
			g.drawString("(min: " + selectedOffer.details.minPrice + ", max: " + selectedOffer.details.maxPrice + ")",
					margin, cursorY, 20);
		}
		// B1 is spaced from the S1 row, so the gap between best offer and best bid reflects their
		// price distance.
		drawRow(g, selectedOffer.details.bid1, "B1:", selectedOffer.details.offer1);
		drawRow(g, selectedOffer.details.bid2, "B2:", selectedOffer.details.bid1);
		drawRow(g, selectedOffer.details.bid3, "B3:", selectedOffer.details.bid2);
		cursorY += lineHeight;
		g.setColor(0);
		g.setFont(plainFont);
		g.drawString("F.:", margin, cursorY, 20);
		g.drawString(selectedOffer.maxValue + "", valueX, cursorY, 24);
		cursorY += lineHeight;
		cursorY += 2;
		String fLabel;
		String fValue;
		// Label "Ha" shows period under "Foreign B-S"; any other label shows code under "Foreign
		// buy".
		if ("Ha".equals(selectedOffer.label)) {
			fLabel = "Foreign B-S";
			fValue = selectedOffer.period + "";
		} else {
			fLabel = "Foreign buy";
			fValue = selectedOffer.code + "";
		}
		g.drawString(fLabel, margin, cursorY, 20);
		g.drawString(fValue, rightX, cursorY, 24);
	}

	/**
	 * Advances cursorY to the row's top, then draws label, price and volume plus a bar, or only a
	 * grey label when the column is empty.
	 */
	private void drawRow(Graphics g, PriceValue column, String rowLabel, PriceValue referenceRow) {
		// A row with a reference row is placed by its price distance to it.
		if (referenceRow != null) {
			// The gap is truncated to whole pixels, for example ratio 1.5 with pixelsPerUnit 10
			// moves down 15 px.
			Float height = new Float(selectedOffer.details.ratio(referenceRow, column) * pixelsPerUnit);
			cursorY += height.intValue();
		} else {
			cursorY += lineHeight;
		}
		// An empty column falls back to cost and so picks gold, but that colour is replaced by
		// grey further down.
		float value = column.valueOr(selectedOffer.cost);
		if (selectedOffer.cost == value) {
			g.setColor(0xEEB422);
		} else if (selectedOffer.cost < value) {
			g.setColor(0x2E8B57);
		} else {
			g.setColor(0xCD0000);
		}
		if (column.isEmpty()) {
			g.setFont(plainFont);
		} else {
			if (selectedOffer.maxValue == column.valueOr(selectedOffer.cost)
					|| selectedOffer.minValue == column.valueOr(selectedOffer.cost)) {
				g.setFont(boldFont);
			} else {
				g.setFont(plainFont);
			}
		}
		if (!column.isEmpty()) {
			g.drawString(rowLabel, margin, cursorY, 20);
			g.drawString(column.getText(), valueX, cursorY, 24);
			g.drawString(String.valueOf(column.volume), rightX, cursorY, 24);
		} else {
			g.setColor(0xBFBFBF);
			g.drawString(rowLabel, margin, cursorY, 20);
		}
		if (!column.isEmpty()) {
			int statsWidth = QuoteModel.scaledValue(scale, column.volume, barWidth);
			// The bar is inset 2 px at top and bottom so it sits inside the row.
			g.fillRect(rightX + 5, cursorY + 2, statsWidth, lineHeight - 4);
		}
	}

	public final String getTitle() {
		return "Bids & Offers";
	}

	protected final boolean isFullscreen() {
		return true;
	}

	/**
	 * These package-level accessors let other classes set the offers array, index and bar scale
	 * that the next paint reads.
	 */
	static void setOffers(BidsOffersCanvas aThis, Position[] offers) {
		aThis.offers = offers;
	}

	static void setScale(BidsOffersCanvas aThis, int scale) {
		aThis.scale = scale;
	}

	static Position[] getOffers(BidsOffersCanvas aThis) {
		return aThis.offers;
	}

	static int getScale(BidsOffersCanvas aThis) {
		return aThis.scale;
	}

	static int getIndex(BidsOffersCanvas aThis) {
		return aThis.index;
	}

	static void setIndex(BidsOffersCanvas aThis, int index) {
		aThis.index = index;
	}
}

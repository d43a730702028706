/*
 * Paints a full-screen order book for one stock quote: three sell levels, the match row and three
 * buy levels, each with price, tag and a bar, framed by header and summary lines. The quote comes
 * either from an injected rows array at index or from the symbol selected in BaseScreen's list.
 * While the quote's cache is five seconds old or more, each paint records every level's tag as a
 * baseline. Once fresh data arrives, it shows the signed change against that baseline and shades
 * the changed rows. Baseline levels that are no longer drawn are listed in grey above the sells or
 * below the buys.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.FieldParser;
import com.ralrevo.mobinvest.midp.QuoteDetails;
import com.ralrevo.mobinvest.midp.StockQuote;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BidsOffersScreen extends BaseScreen {
	private boolean headerDrawn = false;
	private long lastPaintTime;
	private int leftX;
	private int midX;
	private int rightX;
	private int rowY;
	private int lineHeight;
	private Font boldFont;
	private Font plainFont;
	private StockQuote current;
	private StockQuote[] rows;
	private int index;
	private int volumeScale;
	private int barWidth;
	private int pixelsPerUnit;
	/**
	 * Sell-side baselines: price text mapped to the Integer tag recorded while data was stale,
	 * cleared when the quote changes or when the data turns stale again.
	 */
	private Hashtable buyBaselines = new Hashtable();
	private Hashtable sellBaselines = new Hashtable();
	/**
	 * Baseline tag of the match row; null means none has been recorded.
	 */
	private Integer matchBaseline;
	/**
	 * Signed change strings keyed by price text, rebuilt on every fresh paint; an unchanged level
	 * gets an empty string.
	 */
	private Hashtable buyChanges = new Hashtable();
	private Hashtable sellChanges = new Hashtable();
	private String matchChange;
	/**
	 * Baselines copied at the start of a fresh paint; drawRow removes each level it still draws,
	 * so what remains are levels that have dropped out of view.
	 */
	private Hashtable awaySellRows = new Hashtable();
	private Hashtable awayBuyRows = new Hashtable();
	/**
	 * True while the cache is too old; only its switch from false to true clears the baselines.
	 */
	private boolean staleFlag = false;
	
	protected BidsOffersScreen(Screen listScreen) {
		super(listScreen);
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	
	public final String getTitle() {
		return "Bids & Offers";
	}
	
	protected final boolean isFullscreen() {
		return true;
	}
	
	protected final void setSize(int w, int h) {
		super.setSize(w, h);
		// Makes the next paint measure the column offsets again.
		headerDrawn = false;
	}
	
	protected final void paint(Graphics g) {
		if (!headerDrawn) {
			leftX = 5;
			// Column right edges come from sample strings: first the label-and-price column, then
			// the tag column.
			midX = leftX + plainFont.stringWidth("C.: b146.5");
			rightX = midX + plainFont.stringWidth("b1234567");
			lineHeight = boldFont.getHeight();
			headerDrawn = true;
		}
		lastPaintTime = System.currentTimeMillis();
		
		g.setColor(0);

		// An injected rows array wins over the selected symbol; this branch leaves volumeScale and
		// the baselines untouched, so setVolumeScale is what sets the bar scale here.
		if (rows != null && index < rows.length) {
			current = rows[index];
		} else {
			StockQuote prev = current;
			current = StockQuoteManager.getQuote(getCurrentItemName());
			// A different quote object invalidates all baselines and changes, since they are keyed
			// by the old quote's price texts.
			if (prev != current) {
				buyBaselines.clear();
				sellBaselines.clear();
				matchBaseline = null;
				buyChanges.clear();
				sellChanges.clear();
				matchChange = null;
			}
			if (current != null) {
				// Bars are scaled against the quote's shares.
				volumeScale = current.shares;
			}
		}
		
		if (current == null) {
			return;
		}

		rowY = 0;
		awaySellRows.clear();
		awayBuyRows.clear();
		
		// Example: a cache stored 3000 ms before this paint counts as fresh; one stored 7000 ms
		// before counts as stale.
		long cacheAge = lastPaintTime - current.getCachedTime();
		if (cacheAge < 5000) {
			staleFlag = false;
			// copy the recorded rows; rows still present are removed while drawing
			sellChanges.clear();
			buyChanges.clear();
			matchChange = null;
			for (Enumeration e = sellBaselines.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				Object value = sellBaselines.get(key);
				awaySellRows.put(key, value);
			}
			for (Enumeration e = buyBaselines.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				Object value = buyBaselines.get(key);
				awayBuyRows.put(key, value);
			}
		} else {
			// Only the first stale paint clears the baselines; each later stale paint rewrites
			// them in drawRow, so they hold the tags of the last stale paint before fresh data.
			if (!staleFlag) {
				// mark as stale
				staleFlag = true;
				buyBaselines.clear();
				sellBaselines.clear();
				matchBaseline = null;
			}
		}
		
		g.setFont(boldFont);
		g.drawString(current.symbol, leftX, rowY, Graphics.TOP | Graphics.LEFT);
		g.setFont(plainFont);
		g.drawString(" (ref. " + current.cost + ")", leftX + boldFont.stringWidth(current.symbol) + 3, rowY,
				Graphics.TOP | Graphics.LEFT);
		// Right-aligned five pixels in from the canvas's right edge.
		g.drawString(current.getText(), JnvMIDlet.getCanvas().getWidth() - 5, rowY,
				Graphics.TOP | Graphics.RIGHT);
		
		rowY += lineHeight;
		// topY is the free line under the header, later filled with C. or the away sell rows.
		int topY = rowY;

		QuoteDetails details = current.getDetails();

		// Bars fill what is left right of the tag column, with a five-pixel margin on each side;
		// it is set before any drawRow because every bar uses it.
		barWidth = width - 5 * 2 - rightX;
		drawRow(g, details.offer3, "S3:", null, staleFlag, 0);

		// Height left for level spacing. Example: canvas height 160 and lineHeight 12 give gap 88;
		// if computeScore returns 4, pixelsPerUnit is 22.
		int gap = JnvMIDlet.getCanvas().getContentHeight() - lineHeight * 6;
		// Must be set before S2, the first row spaced by ratio; S3 only moves down one plain line.
		pixelsPerUnit = new Float(gap / details.computeScore()).intValue();

		drawRow(g, details.offer2, "S2:", details.offer3, staleFlag, 1);
		drawRow(g, details.offer1, "S1:", details.offer2, staleFlag, 2);
		// The match row is the quote's own pricing and always moves down one line.
		drawRow(g, current.pricing, "M.:", null, staleFlag, 3);

		// The min/max line sits between the match row and the buy rows and is coloured by the
		// match price against cost.
		rowY += lineHeight;
		float curPrice = current.pricing.resolve(current.cost);
		g.setColor(current.cost == curPrice ? 0xEEB422 : current.cost < curPrice ? 0x2E8B57 : 0xCD0000);
		if (!current.pricing.isEmpty() && (current.low == curPrice || current.high == curPrice)) {
			// Highlight a price equal to the low or high value
			g.setFont(boldFont);
		} else {
			g.setFont(plainFont);
		}
		// Both limits at zero is treated as no data and drawn as an empty grey placeholder.
		if ((current.getDetails().minPrice == 0.0f) && (current.getDetails().maxPrice == 0.0f)) {
			g.setColor(0xBFBFBF);
			g.drawString("(min: , max: )", leftX, rowY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString("(min: " + current.getDetails().minPrice + ", max: " + current.getDetails().maxPrice
				+ ")", leftX, rowY, Graphics.TOP | Graphics.LEFT);
		}
		
		// B1 is spaced from S1, so the gap between the two sides also follows ratio.
		drawRow(g, details.bid1, "B1:", details.offer1, staleFlag, 4);
		drawRow(g, details.bid2, "B2:", details.bid1, staleFlag, 5);
		drawRow(g, details.bid3, "B3:", details.bid2, staleFlag, 6);

		rowY += lineHeight;
		
		g.setFont(plainFont);
		// With no sell levels dropped out, the line under the header shows the quote's high;
		// otherwise the dropped levels fill it in grey and rowY is restored afterwards.
		if (awaySellRows.size() == 0) {
			g.setColor(0x000000);
			g.drawString("C.:", leftX, topY, Graphics.TOP | Graphics.LEFT);
			g.drawString(new StringBuffer().append(current.high).toString(), midX, topY, Graphics.TOP | Graphics.RIGHT);
		} else {
			int savedRowY = rowY;
			rowY = topY;
			g.setColor(0xBFBFBF);
			System.out.println(new StringBuffer().append("away sell rows: ").append(awaySellRows.size()).toString());
			drawTable(g, awaySellRows);
			rowY = savedRowY;
		}
		
		// The buy side does the same on the line below B3, showing the low when nothing has
		// dropped out.
		if (awayBuyRows.size() == 0) {
			g.setColor(0x000000);
			g.drawString("F.:", leftX, rowY, Graphics.TOP | Graphics.LEFT);
			g.drawString(new StringBuffer().append(current.low).toString(), midX, rowY, Graphics.TOP | Graphics.RIGHT);
		} else {
			g.setColor(0xBFBFBF);
			System.out.println(new StringBuffer().append("away buy rows: ").append(awayBuyRows.size()).toString());
			drawTable(g, awayBuyRows);
		}

		g.setColor(0x000000);
		rowY += lineHeight;
		
		rowY += 2;
		// When the board is "Ha", prevClose is shown under one label; every other board shows
		// lastPrice under another.
		g.drawString(("Ha".equals(current.board) ? "Foreign B-S" : "Foreign buy"), leftX,
				rowY, Graphics.TOP | Graphics.LEFT);
		g.drawString(("Ha".equals(current.board) ? new StringBuffer().append(current.prevClose).toString() : new StringBuffer().append(current.lastPrice).toString()), rightX,
				rowY, Graphics.TOP | Graphics.RIGHT);
	}
	
	/**
	 * Draws on the current rowY. Keys are price texts and values are baseline tags. With several
	 * keys, their order follows Hashtable enumeration, which is not fixed. An empty table draws
	 * nothing.
	 */
	private void drawTable(Graphics g, Hashtable table) {
		// A single row shows name and value, several rows only their names
		if (table.size() == 1) {
			Object value = null;
			Object rowName = table.keys().nextElement();
			value = table.get(rowName);
			g.drawString(rowName.toString(), midX, rowY, Graphics.TOP | Graphics.RIGHT);
			if (value != null) {
				g.drawString(value.toString(), rightX, rowY, Graphics.TOP | Graphics.RIGHT);
			}
		} else {
			String rows = null;
			Enumeration e = table.keys();
			while (e.hasMoreElements()) {
				if (rows == null) {
					rows = e.nextElement().toString();
				} else {
					rows = rows + ", " + e.nextElement();
				}
			}
			if (rows != null) {
				g.drawString("(" + rows + ")", midX, rowY, Graphics.TOP | Graphics.RIGHT);
			}
		}
	}
	
	/**
	 * index1 selects the store: below 3 is the sell side, above 3 the buy side, and 3 the match
	 * row. A non-null fieldPrev spaces the row by ratio times pixelsPerUnit instead of one line.
	 */
	private void drawRow(Graphics g, FieldParser field, String name, FieldParser fieldPrev, boolean stale, int index1) {
		// The offset is added before drawing, so rowY ends on this row's top. Example: a ratio of
		// 0.5 with pixelsPerUnit 22 moves the row down 11 pixels.
		if (fieldPrev != null) {
			Float offset = new Float(current.getDetails().ratio(fieldPrev, field) * pixelsPerUnit);
			rowY += offset.intValue();
		} else {
			rowY += lineHeight;
		}
		
		if (!stale) {
			Object baseline;
			if (index1 < 3) {
				baseline = sellBaselines.get(field.getText());
			} else if (index1 > 3) {
				baseline = buyBaselines.get(field.getText());
			} else {
				baseline = matchBaseline;
			}
			
			// 0 means no baseline; -1 makes the whole current tag count as the change.
			int baselineTag;
			if (baseline == null) {
				baselineTag = 0;
			} else {
				baselineTag = ((Integer) baseline).intValue();
			}
			String change = "";
			// Example: baseline 300 and tag 450 give "+150", tag 200 gives "-100", and equal tags
			// give an empty string.
			if (baselineTag != 0) {
				int diff;
				if (baselineTag == -1) {
					diff = field.tag;
				} else {
					diff = field.tag - baselineTag;
				}
				if (diff != 0) {
					change = String.valueOf(diff);
				}
				if (diff > 0) {
					change = "+" + change;
				}
			}
			
			if (index1 < 3) {
				sellChanges.put(field.getText(), change);
			} else if (index1 > 3) {
				buyChanges.put(field.getText(), change);
			} else {
				matchChange = change;
			}
			
			// The match row is never tracked as away.
			if (index1 < 3) {
				awaySellRows.remove(field.getText());
			} else if (index1 > 3) {
				awayBuyRows.remove(field.getText());
			}
			
			// A changed row gets a filled background behind its name, price and tag columns.
			if (baselineTag != 0 && baselineTag != field.tag) {
				g.setColor(0x7FFFD4);
				g.fillRect(0, rowY, rightX, lineHeight);
			}
		} else {
			// Stale paint: record the current tag as this level's baseline, replacing any earlier
			// one.
			if (index1 < 3) {
				sellBaselines.put(field.getText(), new Integer(field.tag));
			} else if (index1 > 3) {
				buyBaselines.put(field.getText(), new Integer(field.tag));
			} else {
				matchBaseline = new Integer(field.tag);
			}
		}
		
		float newPrice = field.resolve(current.cost);
		// Same colour rule as the match row: each of equal to cost, above it and below it has its
		// own colour.
		g.setColor(current.cost == newPrice ? 0xEEB422 : current.cost < newPrice ? 0x2E8B57 : 0xCD0000);
		if (!field.isEmpty() && (current.low == newPrice || current.high == newPrice)) {
			// Highlight a price equal to the low or high value
			g.setFont(boldFont);
		} else {
			g.setFont(plainFont);
		}
		
		if (field.isEmpty()) {
			g.setColor(0xBFBFBF);
			g.drawString(name, leftX, rowY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(name, leftX, rowY, Graphics.TOP | Graphics.LEFT);
			g.drawString(field.getText(), midX, rowY, Graphics.TOP | Graphics.RIGHT);
			g.drawString(String.valueOf(field.tag), rightX, rowY, Graphics.TOP | Graphics.RIGHT);
		}
		
		if (!field.isEmpty()) {
			
			// The bar is drawn in the price colour, and the change text is then written over its
			// start in black.
			int barLength = this.current.getDetails().computeUnits(volumeScale, field.tag, barWidth);
			g.fillRect(rightX + 5, rowY + 2, barLength, lineHeight - 4);
			Object changeText;
			if (index1 < 3) {
				// Stale paints do not clear the change maps, so the last fresh changes stay on
				// screen.
				changeText = sellChanges.get(field.getText());
			} else if (index1 > 3) {
				changeText = buyChanges.get(field.getText());
			} else {
				changeText = matchChange;
			}
			g.setColor(0x000000);
			if (changeText != null) {
				g.drawString(changeText.toString(), rightX + 5, rowY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Static accessors for other classes of the package; setRows together with an index inside the
	 * array overrides the selected-symbol lookup in paint.
	 */
	static void setRows(BidsOffersScreen aThis, StockQuote[] rows) {
		aThis.rows = rows;
	}

	static StockQuote[] getRows(BidsOffersScreen aThis) {
		return aThis.rows;
	}

	static void setVolumeScale(BidsOffersScreen aThis, int volumeScale) {
		aThis.volumeScale = volumeScale;
	}

	static int getVolumeScale(BidsOffersScreen aThis) {
		return aThis.volumeScale;
	}

	static void setIndex(BidsOffersScreen aThis, int index) {
		aThis.index = index;
	}

	static int getIndex(BidsOffersScreen aThis) {
		return aThis.index;
	}
}

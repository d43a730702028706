/*
 * Base for a screen with two views that share one paint and key entry point. The list view wraps
 * each record from getItems into its own vector of lines and draws them from topItem down, and
 * FIRE opens the selected record. The text view shows the NewsStore display text, wrapped once and
 * scrolled by line, and FIRE returns to the list. Caches are rebuilt lazily inside paint. The key
 * handlers read visibleItems and wrappedLastVisible as the last paint left them, so scrolling by
 * key depends on an earlier paint.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MainCanvas;
import com.ralrevo.midp.MenuAction;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.NewsStore;
import com.ralrevo.mobinvest.midp.TradeRecord;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class ScrollableTextCanvas {

	private String title;
	/**
	 * Records from the last getItems call; lines holds one vector of wrapped lines per record, at
	 * the same index.
	 */
	private Vector items;
	private Vector lines;
	/**
	 * Symbol whose text the wrapped view last loaded.
	 */
	private String lastSymbol;
	/**
	 * Cached lines of the text view. Emptying it makes the next paintWrapped wrap the text again.
	 */
	private Vector wrappedLines;
	private boolean scrollable;
	private int scrollBarWidth;
	private int charWidth;
	private int thumbHeight;
	private boolean wrappedScrollable;
	private int wrappedThumbHeight;
	private int selectedItem;
	private int topItem;
	/**
	 * Set by print to the index of the item that crossed the bottom edge, or to the item count
	 * when all items fit.
	 */
	private int visibleItems;
	private int wrappedTop;
	/**
	 * Index of the last text line drawn, set by paintWrapped.
	 */
	private int wrappedLastVisible;
	private int titleLines;
	private String lastRecordId;
	/**
	 * False until the first FIRE in the list view. Until then no row is highlighted and FIRE opens
	 * nothing.
	 */
	private boolean itemFocused;
	
	boolean linesView;
	MenuAction backCommand;
	private Font plainFont;
	private Font boldFont;
	private int highlightColor;

	protected abstract String getTitle();
	
	protected abstract String getSubtitle();
	
	protected abstract Vector getItems();
	
	protected abstract String getItemText(TradeRecord record);
	
	protected abstract MenuAction getListener();

	public ScrollableTextCanvas() {
		this.wrappedLines = new Vector();
		this.scrollable = false;
		this.scrollBarWidth = 5;
		this.thumbHeight = 0;
		this.wrappedScrollable =  false;
		this.wrappedThumbHeight = 0;
		this.selectedItem = 0;
		this.topItem = 0;
		this.wrappedTop = 0;
		this.itemFocused = false;
		this.linesView = true;
		this.highlightColor = JnvMIDlet.getCanvas().getHighlightColor();
		this.plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.boldFont = Font.getFont(Font.FACE_PROPORTIONAL, 
				Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.backCommand = new BackCommand(this);
		
		// Width of one character, used as the right margin for wrapping and as the scroll bar
		// width.
		this.charWidth = plainFont.stringWidth("a");
	}
	
	/**
	 * Returns to the top of the list with focus on. The cached text and last symbol stay, so the
	 * text view is not wrapped again.
	 */
	protected final void resetScroll() {
		this.itemFocused = true;
		this.selectedItem = 0;
		this.topItem = 0;
		this.linesView = true;
	}

	protected final void paint(Graphics g) {
		if (linesView) {
			paintLines(g);
		} else {
			paintWrapped(g);
		}
	}


	private void paintWrapped(Graphics g) {
		// Wraps only when the cache is empty. If the store has no text yet, nothing is drawn and
		// the next paint tries again.
		if (wrappedLines.size() == 0) {
			String text;
			if ((text = NewsStore.getInstance().getDisplayText()) == null) {
				return;
			}
	
			this.wrappedTop = 0;
			this.wrappedLines = MainCanvas.wrapText(this.boldFont,
					this.plainFont, text, g.getClipWidth() - 5 - this.charWidth, 5);
			this.titleLines = MainCanvas.firstLineBreakIndex;
			this.wrappedScrollable = this.wrappedLines.size() * plainFont.getHeight() > g.getClipHeight();
			if (this.wrappedScrollable) {
				this.scrollBarWidth = this.charWidth;
				// Thumb height is the visible share of the content; a 200 px clip and 40 lines of
				// 10 px give 200*200/400 = 100.
				this.wrappedThumbHeight = (g.getClipHeight() * g.getClipHeight())
						/ (this.wrappedLines.size() * plainFont.getHeight());
			} else {
				this.wrappedThumbHeight = 0;
			}
		}

		g.setColor(0x000000);
		int x = 5;
		int y = x;
		String line;
		this.wrappedLastVisible = this.wrappedLines.size();
		int startX =  x;
		// Lines before titleLines start in bold. The first line, and any line after a blank
		// one, start 5 px further right. A blank line switches to the plain font for the rest.
		if (this.wrappedTop < this.titleLines) {
			g.setFont(this.boldFont);
		} else {
			g.setFont(this.plainFont);
		}
		for (int i = this.wrappedTop; i < this.wrappedLines.size(); i++) {
			line = (String) this.wrappedLines.elementAt(i);
			g.drawString(line, x + startX, y, Graphics.LEFT | Graphics.TOP);
			y += this.plainFont.getHeight() + 2;
			// The line that crosses the bottom is drawn and recorded as the last visible one.
			if (y > g.getClipHeight()) {
				wrappedLastVisible = i;
				break;
			}
            if ("".equals(line)) {
                startX = 5;
                g.setFont(this.plainFont);
            } else{
                startX = 0;
            }
		}
		if (this.wrappedScrollable) {
			g.setColor(0xbfbfbf);
			g.fillRect(g.getClipWidth() - this.scrollBarWidth, 0, 
					this.scrollBarWidth, g.getClipHeight());
			g.setColor(this.highlightColor);
			// The thumb top is in proportion to the first shown line; wrappedTop 10 of 40 lines in
			// a 200 px clip gives 50.
			y = (this.wrappedTop * g.getClipHeight()) / wrappedLines.size();
			g.fillRect(g.getClipWidth() - this.scrollBarWidth, y, 
					this.scrollBarWidth, this.wrappedThumbHeight);
		}
	}
	
	public final boolean handleKey(int keyCode) {
		if (linesView) {
			return handleLineKey(keyCode);
		} else {
			return handleWrappedKey(keyCode);
		}
	}

	private boolean handleWrappedKey(int keyCode) {
		if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.FIRE) {
			// Back to the list; the wrapped cache is kept for a later return.
			this.linesView = true;
			return true;
			
		} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.DOWN) {
			// Scrolls down one line only while some line lies past the last visible one.
			if (this.wrappedLastVisible < this.wrappedLines.size() - 1) {
				this.wrappedTop++;
			}
			return true;

		} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.UP) {
			if (this.wrappedTop > 0) {
				this.wrappedTop--;
			}
			return true;
			
		} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.RIGHT) {
			// Pages forward so that the partly shown last line becomes the top one.
			if (this.wrappedLastVisible < this.wrappedLines.size() - 1) {
				this.wrappedTop = this.wrappedLastVisible;
			}
			return true;
			
		} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.LEFT) {
			this.wrappedTop -= 5;
			if (this.wrappedTop < 0) {
				this.wrappedTop = 0;
			}
			return true;
		}
		return false;
	}
	
	private boolean handleLineKey(int keyCode) {
		String symbol;
		TradeRecord record;
		Vector lines;
		if (Screen.digitValue(keyCode) != -1) {
			return false;
		}
		// With no wrapped items, every key including FIRE is left unhandled.
		if (this.lines == null || this.lines.size() == 0) {
			return false;
		}
		if (!this.itemFocused && JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.FIRE) {
			this.itemFocused = true;
			return true;
		} else if (this.itemFocused) {
			if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.FIRE) {
				this.linesView = !this.linesView;
				if (!this.linesView) {
					record = (TradeRecord) this.items.elementAt(this.selectedItem);
					symbol = record.symbol;
					// Selection and re-wrapping happen only when the symbol differs from the last
					// one opened or its text never came. Reopening the same symbol keeps its text
					// and scroll position, even for another side.
					if (!symbol.equals(this.lastSymbol)
							|| NewsStore.getInstance().getDisplayText() == null) {
						NewsStore.getInstance().select(record.symbol, record.side);
						this.lastSymbol = symbol;
						this.wrappedLines.removeAllElements();
					}
				}
				return true;
			} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.DOWN) {
				this.selectedItem++;
				lines = this.lines;
				if (this.selectedItem >= lines.size()) {
					this.selectedItem = 0;
					this.topItem = 0;
				} else if (this.selectedItem >= this.visibleItems - 1) {
					this.topItem++;
					int max = this.visibleItems - this.topItem;
					if (this.topItem > lines.size() - max + 2) {
						this.topItem = lines.size() - max + 2;
					}
				}
				return true;
			} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.UP) {
				this.selectedItem--;
				lines = this.lines;
				if (this.selectedItem < 0) {
					// Going up from the first item wraps to the last, with one item above it shown
					// when there is one.
					this.selectedItem = lines.size() - 1;
					this.topItem = this.selectedItem - 1;
					if (this.topItem < 0) {
						this.topItem = 0;
					}
				} else if (this.selectedItem <= this.topItem) {
					this.topItem--;
					if (this.topItem < 0) {
						this.topItem = 0;
					}
				}
				return true;
			} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.RIGHT) {
				lines = this.lines;
				// Pages so the item that overflowed the last paint becomes both the top and the
				// selected item. If that would leave at most one more item, it jumps to the last
				// item instead.
				if (this.visibleItems < lines.size() - 1) {
					this.topItem = this.visibleItems;
					this.selectedItem =  this.topItem;
				} else {
					this.selectedItem =  lines.size() - 1;
				}
				return true;
			} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.LEFT) {
				// Moves back five items and selects the new top, clamping both to 0.
				this.topItem -= 5;
				this.selectedItem = this.topItem;
				if (this.selectedItem < 0) {
					this.selectedItem = 0;
					this.topItem = 0;
				}
				return true;
			}
		}
		return false;
	}

	private void paintLines(Graphics g) {
		String subtitle = getSubtitle();
		String recordId = NewsStore.getInstance().getMaxRecordId();
		// Re-wrap the items when the subtitle or the latest record changed
		if (title == null || !title.equals(subtitle)
				|| lastRecordId == null
				|| !lastRecordId.equals(recordId)) {
			// A null record id forces a rebuild on every paint, since lastRecordId then stays
			// null.
			lastRecordId = recordId;
			title = subtitle;
			items = this.getItems();
			if (items == null || items.size() == 0){
				this.lines = null;
			} else {
				this.lines = new Vector();
				int maxLen = g.getClipWidth() - 5 - this.charWidth;
				int totalRecords = 0;
				for (int i = 0; i < this.items.size(); i++) {
					TradeRecord cur = (TradeRecord) items.elementAt(i);
					Font font;
					// Unsynced records are wrapped with the bold font so the line breaks match how
					// print draws them.
					if (cur.isUnsynced()) {
						font = boldFont;
					} else {
						font = plainFont;
					}
					
					String curText = getItemText(cur);
					Vector curLines = MainCanvas.wrapText(font, font, curText, maxLen, -5);
					lines.addElement(curLines);
					totalRecords += curLines.size();
				}
	
				int available = g.getClipHeight();
				// Each item adds two 2 px gaps in print; 12 lines of 10 px across 5 items need 120
				// + 20 = 140 px.
				int required = (totalRecords * plainFont.getHeight()) + (lines.size() * 2 * 2);
				scrollable = required > available;
				if (scrollable) {
					this.scrollBarWidth = this.charWidth;
					this.thumbHeight = (available * available) / required;
				} else {
					this.scrollBarWidth = 0;
					thumbHeight = 0;
				}
			}
		}

		if (lines == null || lines.size() == 0) {
			return;
		}

		g.setColor(0x000000);
		print(g, lines, items, selectedItem, topItem, itemFocused);
		if (scrollable) {
			g.setColor(0xbfbfbf);
			g.fillRect(g.getClipWidth() - scrollBarWidth, 0, scrollBarWidth, g.getClipHeight());
			g.setColor(this.highlightColor);
			// The thumb position follows the selected item, not the first shown one.
			int top = (selectedItem * g.getClipHeight()) / lines.size();
			g.fillRect(g.getClipWidth() - scrollBarWidth, top, scrollBarWidth, thumbHeight);
		}
	}
	
	
	/**
	 * Draws items from topItem down. Each item gets a 2 px gap, then a separator except for item
	 * 0, then a grey block if focused, then another 2 px gap, then its lines, with continuation
	 * lines indented to x 10. Row height comes from the font on g when print starts.
	 */
	private void print(Graphics g, Vector lines, Vector records, int selectedItem, int topItem, boolean itemFocused) {
		int top = 0;
		visibleItems = lines.size();
		
		int rowHeight = g.getFont().getHeight();
		for (int i = topItem; i < lines.size(); i++) {
			Vector record =  (Vector) lines.elementAt(i);
			top += 2;
			
			if (i > 0) {
				g.setColor(0xbfbfbf);
				g.drawLine(0, top, g.getClipWidth() - this.scrollBarWidth, top);
				g.setColor(0);
			}
			
			if (itemFocused && i == selectedItem) {
				g.setColor(0xbfbfbf);
				g.fillRect(0, top, g.getClipWidth() - this.scrollBarWidth, rowHeight * record.size() + 4);
				g.setColor(0);
			}
			
			TradeRecord r = (TradeRecord) records.elementAt(i);
			if (r.isUnsynced()) {
				g.setFont(boldFont);
			} else {
				g.setFont(plainFont);
			}
			
			top += 2;
			
			for (int j = 0; j < record.size(); j++) {
				String row = (String) record.elementAt(j);
				int left = 5;
				if (j > 0) {
					left = 10;
				}
				g.drawString(row, left, top, Graphics.LEFT | Graphics.TOP);
				top += rowHeight;
			}
	
			// The item that ends past the bottom is still drawn, and its index becomes
			// visibleItems for the key handlers.
			if (top > g.getClipHeight()) {
				visibleItems = i;
				break;
			}
		}
	}

}

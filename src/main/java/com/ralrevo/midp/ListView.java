/*
 * Scrollable, selectable list drawn on a Screen. Subclasses supply the items through getItems2,
 * and an ItemRenderer labels them, can paint them itself, and activates them. The selected index
 * and topIndex, the item shown in the first row, are shared by paint, handleKey and
 * pointerPressed. Keys first move the selection, and a second pass then shifts topIndex to keep it
 * in view. The font, row height, visible row count and DefaultRenderer fallback are set only on
 * the first paint, so key and pointer handling rely on a paint having run.
 */
package com.ralrevo.midp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class ListView extends Screen {

	/**
	 * Starts at 5 pixels and is replaced by the width of "a" in the current font each time a
	 * scrollbar is drawn.
	 */
	private int scrollbarWidth = 5;

	private boolean wrapping = false; 
	
	public int alignment = Graphics.LEFT;

	private Font font;

	/**
	 * Index into {@link ListView#getItems2()} of the item which is selected at the moment.
	 */
	private int selected;

	/**
	 * Selection before the last change; paint fills this row white so the old highlight
	 * disappears.
	 */
	private int previousSelected;

	private int rowHeight;

	private int topIndex = 0;

	/**
	 * -1 means the layout has not been measured yet; the first paint computes it along with font
	 * and rowHeight.
	 */
	private int visibleRows = -1;

	private boolean highlightSelection = true;

	private ItemRenderer renderer;

	/**
	 * Pixels above and below the list area that rows and the scrollbar do not use; both paint and
	 * pointer maths subtract them.
	 */
	protected int paddingTop;

	protected int paddingBottom;

	private String title = "";
	
	public ListView() {
		super();
	}

	protected abstract Object[] getItems2();

	/**
	 * Define component which is responsible of painting label and handling of fire key.
	 * 
	 * @param renderer	Renderer
	 */
	public final void setRenderer(ItemRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Means selected item which is related to {@link ListView#getItems2()}.
	 * 
	 * @return  Selected item of this list
	 */
	public final int getSelected() {
		return selected;
	}

	public final Object getSelectedItem() {
		Object[] items = getItems2();
		return items == null || selected <= -1 || selected >= items.length ? null : items[selected];
	}

	/**
	 * Puts the selection three rows below the top where possible; for indices 0..2 the topIndex
	 * is 0.
	 */
	public final void setSelected(int selected) {
		previousSelected = this.selected;
		this.selected = selected;

		// Early recalculate
		topIndex = selected - 3;
		if (topIndex < 0)
			topIndex = 0;

		// for subclasses to override
		onSelectionChanged();
	}

	public final boolean hasSelection() {
		Object[] items = getItems2();
		return items != null && selected > -1 && selected < items.length;
	}
	
	public String getTitle() {
		return title;
	}

	protected void paint(Graphics g) {
	    try {
            // The caller's font is restored after drawing so the list font does not leak out.
            Font origFont = g.getFont();
            if (g != null) {
                g.translate(0, paddingTop);

                if (visibleRows == -1) {
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    rowHeight = font.getHeight();
                    if (renderer == null) {
                        renderer = new DefaultRenderer();
                    }
                    // Only whole rows count: for example, height 200, paddings 20 and 20, and
                    // rowHeight 16 give 160/16 = 10 rows.
                    visibleRows = (height - paddingTop - paddingBottom) / rowHeight;
                }
                
                int y = 0;
                g.setColor(0x000000);
                g.setFont(font);
                int usableHeight = height - paddingTop - paddingBottom;
                Object[] items = getItems2();
                // Draws from topIndex onward while a whole row still fits; y is the current row's
                // top relative to the list area.
                for (int i = topIndex; i < items.length && y + rowHeight <= usableHeight; y += rowHeight, i++) {
                    if (highlightSelection) {

                    	// It is possible that previous selection value >= items.length
                    	if (selected >= items.length) selected = items.length - 1; 
                    	
                    	if (i == selected) {
                            g.setColor(0xbfbfbf);
                            g.fillRect(0, y, width, rowHeight);
                            g.setColor(0x000000);
                        } else if (i == previousSelected) {
                            g.setColor(0xffffff);
                            g.fillRect(0, y, width, rowHeight);
                            g.setColor(0x000000);
                        }
                    }
                    g.translate(0, y);
                    if (renderer.hasCustomPaint()) {
                        renderer.paint(g, items[i]);
                    } else if (this.alignment == Graphics.RIGHT) {
                        // Right and left alignment keep a 10-pixel margin from the edge; any other
                        // value centres the label.
                        g.drawString(renderer.getLabel(items[i]), width - 10, 0,
                                Graphics.RIGHT | Graphics.TOP);
                    } else if (this.alignment == Graphics.LEFT) {
                        g.drawString(renderer.getLabel(items[i]), 10, 0, Graphics.LEFT
                                | Graphics.TOP);
                    } else {
                        g.drawString(renderer.getLabel(items[i]), width / 2, 0, Graphics.TOP | Graphics.HCENTER);
                    }
                    g.translate(0, -y);
                }
                
                // Scroll bar
                if (needsScrollbar()) {
                	measureScrollbar(g);
                    g.setColor(0xffffff);
                    g.fillRect(width - scrollbarWidth - 1, 0, scrollbarWidth + 1, usableHeight);
                    g.setColor(0xbfbfbf);
                    g.fillRect(width - scrollbarWidth - 1, 0, scrollbarWidth, usableHeight);
                    // The thumb is proportional: with usableHeight 160, 40 items, topIndex 10 and
                    // 10 visible rows, dotY is 40 and dotHeight 40. It is at least twice the bar
                    // width and is pulled up so it never runs past the bottom.
                    int dotY = (topIndex * usableHeight) / items.length;
                    int dotHeight = (visibleRows * usableHeight) / items.length;
                    if (dotHeight < scrollbarWidth * 2) dotHeight = scrollbarWidth * 2;
                    g.setColor(JnvMIDlet.getCanvas().getAccentColor());
                    if (dotY > (usableHeight - dotHeight)) dotY = usableHeight - dotHeight;
                    g.fillRect(width - scrollbarWidth - 1, dotY, scrollbarWidth, dotHeight);
                }

                g.translate(0, -paddingTop);
            }
            g.setFont(origFont);
	    } catch (Throwable ex) {
	        // Any failure while painting is printed and swallowed so that it does not leave paint.
	        ex.printStackTrace();
	    }
	}

	protected final int measureScrollbar(Graphics g) {
	    scrollbarWidth = g.getFont().stringWidth("a");
		return scrollbarWidth;
	}
	
	private boolean needsScrollbar() {
		// True when rows are hidden above or below the visible window.
		return topIndex > 0 || topIndex + visibleRows < getItems2().length;
	}

	protected boolean handleKey(int keyCode) {
		// Digit keys are not handled here
		if (Screen.digitValue(keyCode) != -1) {
			return false;
		}

		boolean consumed = false;
		Object[] items = getItems2();
		previousSelected = selected;
		if (JnvMIDlet.getMainScreen().getGameAction(keyCode) == Canvas.DOWN) {
			// Moving down past the last item wraps to the first and jumps the view to the top.
			if (++selected >= items.length) {
				selected = 0;
				topIndex = 0;
			}
			onSelectionChanged();
			consumed = true;
		} else if (JnvMIDlet.getMainScreen().getGameAction(keyCode) == Canvas.UP) {
			// Moving up before the first item wraps to the last and shows the final page.
			if (--selected < 0) {
				selected = items.length - 1;
				topIndex = items.length - visibleRows;
				if (topIndex < 0)
					topIndex = 0;
			}
			onSelectionChanged();
			consumed = true;
		} else if (JnvMIDlet.getMainScreen().getGameAction(keyCode) == Canvas.FIRE) {
			if (selected > -1 && selected < items.length) {
				consumed = renderer.activate(items[selected]);
			}
		} else if (JnvMIDlet.getMainScreen().getGameAction(keyCode) == Canvas.LEFT) {
			// LEFT pages up by visibleRows + 1 and RIGHT pages down by visibleRows - 1, clamped to
			// the list. With 10 rows, selection 15 becomes 4 or 24.
			selected -= visibleRows + 1;
			if (selected < 0) {
				selected = 0;
			}
			onSelectionChanged();
			consumed = true;
		} else if (JnvMIDlet.getMainScreen().getGameAction(keyCode) == Canvas.RIGHT) {
			selected += visibleRows - 1;
			if (selected >= items.length) {
				selected = items.length - 1;
			}
			onSelectionChanged();
			consumed = true;
		}

		// Re-paging
		boolean scrollable = getItems2().length > visibleRows;
		if (scrollable && highlightSelection) {
			if (JnvMIDlet.getMainScreen().getGameAction(keyCode) == Canvas.DOWN) {
				if (topIndex + visibleRows < items.length
						&& selected - topIndex > visibleRows - 3) {
					topIndex++;
				}
				consumed = true;
			} else if (JnvMIDlet.getMainScreen().getGameAction(keyCode) == Canvas.UP) {
				if (topIndex > 0 && selected - topIndex < 2) {
					topIndex--;
				}
				consumed = true;
			} else if (JnvMIDlet.getMainScreen().getGameAction(keyCode) == Canvas.LEFT) {
				topIndex -= visibleRows + 1;
				if (topIndex < 0)
					topIndex = 0;
				consumed = true;
			} else if (JnvMIDlet.getMainScreen().getGameAction(keyCode) == Canvas.RIGHT) {
				topIndex += visibleRows - 1;
				// Keeps the last page full: with 40 items and 10 rows, topIndex stops at 30.
				if (topIndex > items.length - visibleRows) {
					topIndex = items.length - visibleRows;
				}
				consumed = true;
			}
		}
		return consumed;
	}

	/**
	 * For overriding only. Indicated whenever selection is changed by
	 * {@link ListView#setSelected(int)} or {@link ListView#handleKey(int)}.
	 */
	protected void onSelectionChanged() {
	}

	protected final void pointerPressed(int x, int y) {
		// Taps in the top padding are ignored.
		int relY = y - paddingTop;
		if (relY < 0)
			return;

		// check whether scroll bar or item selection is tapped
		if (needsScrollbar() && x > width - scrollbarWidth - 1) { // scrollbar
			Object[] items = getItems2();
			if (items != null) {
				// A tap on the scrollbar strip jumps in proportion to its height: 40 items, a
				// usable height of 160 and relY 80 select item 20, which then becomes the top row.
				selected = items.length * relY / (height - paddingTop - paddingBottom);
				if (selected >= items.length)
					selected = items.length - 1;
				topIndex = selected;
			}
		} else {
			// Elsewhere, the tapped row is worked out from rowHeight. A first tap selects it and a
			// tap on the already selected row activates it.
			int totalRow = relY / rowHeight;
			int actualSelected = topIndex + totalRow;
			if (actualSelected != selected) {
				selected = actualSelected;
			} else {
				Object[] items = getItems2();
				if (items != null && selected < items.length) {
					renderer.activate(items[selected]);
				}
			}
		}
	}

}

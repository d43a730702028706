/*
 * Paged list of stock quotes from StockQuoteManager, with ten sort commands and a search command.
 * NUM1 and NUM3 step sortIndex backward and forward through the commands array, wrapping at either
 * end, and run the chosen command. paint measures column positions once from sample strings. It
 * then draws an index summary, a column title chosen by sortMode and a triangle marker for the
 * sort column, and finally the list itself. The getters and static accessors expose this layout
 * and sort state, which stays zero until the first paint has run.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuAction;
import com.ralrevo.midp.PagedList;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PriceBoardScreen extends PagedList {

  BidsOffersCanvas bidsCanvas;

  PriceChartScreen priceChart;

  PriceTableScreen priceTable;

  BidsOffersScreen summaryView;

  PriceChartScreen chartView;

  PriceTableScreen tableView;

  /**
   * Only values 1 to 5 change the right column title; any other value keeps "Volumn" and lets
   * sortIndex place the marker.
   */
  private int sortMode = 0;

  /**
   * Written and read only through the setters, getters and static accessors; nothing else in this
   * class reads it.
   */
  private boolean sortReversed = false;

  /**
   * Ten entries whose indexes are the values sortIndex takes; the Sort menu lists them in the same
   * order.
   */
  private MenuAction[] commands = new MenuAction[10];

  /**
   * Index in commands of the last sort chosen by key or set from outside; paint uses it to place
   * the triangle.
   */
  private int sortIndex;

  /**
   * Left edge of the symbol column, chosen so that a sample row is centred on the canvas.
   */
  private int leftX;

  private int priceX;

  private int changeX;
  /**
   * Mirrors leftX from the right edge of the canvas, so the row's margins are equal.
   */
  private int rightX;

  private int lineHeight;

  private int symbolWidth;

  private int headerHeight;

  private int tableLeft;

  private int contentY;

  private SymbolSearchForm searchForm;
  private SymbolSearchPanel searchPanel;
  private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  /**
   * Both name sorts share one SortByNameDesc. The commands are added in array order, so the menu
   * follows sortIndex order, and the search command comes last.
   */
  public PriceBoardScreen(Screen linkBack) {
    SortByNameDesc nameComparator = new SortByNameDesc();
    // The array index is the value of sortIndex, so the NUM1/NUM3 cycling runs actions in this
    // order.
    commands[0] = new SymbolSortCommand(this, nameComparator);
    commands[1] = new SymbolPercentSortCommand(this, nameComparator);
    commands[2] = new MostTradedCommand(this, new SortByVolume());
    commands[3] = new MostChangingCommand(this, new SortByProfit());
    commands[4] = new MostChangingPercentCommand(this, new SortByProfitPercent());
    commands[5] = new PriceSortAction(this, new SortByPrice());
    commands[6] = new RemainBuySellAction(this, new SortByWeekHigh());
    commands[7] = new RemainBuySellTotalCommand(this, new SortByWeekLow());
    commands[8] = new ForeignBuySellHaCommand(this, new SortByPrevClose());
    commands[9] = new ForeignBuyHoCommand(this, new SortByLastPrice());
    navigateTo(linkBack);
    addCommand(commands[0]);
    addCommand(commands[1]);
    addCommand(commands[2]);
    addCommand(commands[3]);
    addCommand(commands[4]);
    addCommand(commands[5]);
    addCommand(commands[6]);
    addCommand(commands[7]);
    addCommand(commands[8]);
    addCommand(commands[9]);
    searchPanel = new SymbolSearchPanel(this);
    addCommand(new SearchMenuCommand(this));
    setItemHandler(new StockListHandler(this));
  }

  /**
   * The quotes come from StockQuoteManager already ordered; this screen does not sort them itself.
   */
  protected final Object[] getItems2() {
    return StockQuoteManager.getSortedQuotes();
  }

  @Override
  public final String getTitle() {
    return "Price Board";
  }

  @Override
  protected final String getMenuLabel() {
    return "Sort";
  }

  @Override
  protected final void paint(Graphics g) {
    // Layout is measured once, the first time topMargin is still 0; setting topMargin ends it.
    if (topMargin == 0) {
      // With a canvas 176 wide and a sample row 140 wide, leftX is 18 and rightX is 158; priceX
      // and changeX follow after the widths of the sample's leading parts.
      int targetWidth = normalFont.stringWidth("HaSTCx 100.2 +12.5% 1234567");
      leftX = (JnvMIDlet.getCanvas().getWidth() - targetWidth) / 2;
      priceX = leftX + normalFont.stringWidth("HaSTCx 100.2");
      changeX = priceX + normalFont.stringWidth("+12.5%");
      rightX = JnvMIDlet.getCanvas().getWidth()-leftX;
      lineHeight = normalFont.getHeight();
      // Two text lines plus 4 pixels leave room for the summary row and the column title row.
      topMargin = (lineHeight << 1) + 4;

      symbolWidth = normalFont.stringWidth("  Symbol WWWWWWW  ");
      headerHeight = normalFont.getHeight() << 1;
      // Centres a block symbolWidth wide within the screen width.
      tableLeft = (width - symbolWidth) / 2;
    }

    // Recomputed on every paint: with height 200 and headerHeight 24 it is 150 + 24 = 174.
    contentY = (height * 3) / 4 + headerHeight;

		g.setColor(0);
    g.drawString(StockQuoteManager.getIndexSummary(false), rightX, 2, Graphics.RIGHT
        | Graphics.TOP);
    String colName = "Volumn";
    int triangleSize = lineHeight / 2;
    // The marker sits a quarter line into the second row; lineHeight 12 gives y 19 and size 6.
    int triangleY = 4 + lineHeight + (lineHeight / 4);
    boolean done = false;
    // Modes 1 to 5 only change the title and leave done false, so the marker goes at the right
    // edge.
    if (sortMode == 1) {
			colName = "Remain Buy-Sell";
		} else if (sortMode == 2) {
			colName = "Remain B-S Total";
		} else if (sortMode == 3) {
			colName = "Foreign Trade";
		} else if (sortMode == 4) {
			colName = "Foreign Buy";
		} else if (sortMode == 5) {
			colName = "Roreign Room %";
		} else {
			g.setColor(0x696969);
			// sortIndex 0 or 1 marks the symbol column, 3 or 4 ends the marker at changeX and 5
			// ends it at priceX; any other index falls through to the right-edge marker.
			if (sortIndex == 0 || sortIndex == 1) {
				g.fillTriangle(leftX, triangleY, leftX + triangleSize, triangleY,
        		leftX + (triangleSize / 2), triangleY + triangleSize);
				done = true;
			} else if (sortIndex == 3 || sortIndex == 4) {
				g.fillTriangle(changeX - triangleSize, triangleY, changeX,
        		triangleY, changeX - (triangleSize / 2), triangleY + triangleSize);
				done = true;
			} else if (sortIndex == 5) {
				g.fillTriangle(priceX - triangleSize, triangleY, priceX, triangleY,
						priceX - (triangleSize / 2), triangleY + triangleSize);
				done = true;
			}
		}

		// When no other marker was drawn, the triangle ends at rightX and the title moves left by
		// its width plus one pixel so the two do not overlap.
		if (!done) {
			g.fillTriangle(rightX - triangleSize, triangleY, rightX,
					triangleY, rightX - (triangleSize / 2), triangleY
							+ triangleSize);
			g.setColor(0x000000);
			g.drawString(colName, rightX - triangleSize - 1,
        4 + lineHeight, Graphics.RIGHT | Graphics.TOP);
    } else {
			// A marker was drawn at another column, so the title can use the full right edge.
			g.setColor(0x000000);
      g.drawString(colName, rightX, 4 + lineHeight, Graphics.RIGHT
          | Graphics.TOP);
    }
    super.paint(g);
  }
  /**
   * Keys the superclass handles take priority. From sortIndex 0, NUM1 wraps to 9 and runs
   * commands[9]; from 9, NUM3 wraps to 0. Any other unhandled key returns false.
   */
  protected final boolean handleKey(int action) {
    if (super.handleKey(action)) {
      return true;
    } else if (action == Canvas.KEY_NUM1) {
      sortIndex = (sortIndex - 1);
      if (sortIndex < 0) {
        sortIndex = commands.length - 1;
      }
      commands[sortIndex].run();
      return true;
    } else if (action == Canvas.KEY_NUM3) {
      sortIndex++;
      if (sortIndex >= commands.length) {
        sortIndex = 0;
      }
      commands[sortIndex].run();
      return true;
    } else {
      return false;
    }
  }

  /**
   * The selection wraps around at both ends of the list.
   */
  protected final boolean isWrapping(){
    return true;
  }

  /**
   * Selection moves and enter both copy the list index into StockQuoteManager, so its selected
   * index matches the list.
   */
  protected final void onSelectionChanged() {
    StockQuoteManager.setSelectedIndex(getSelectedIndex());
  }

  protected final void onEnter() {
    StockQuoteManager.setSelectedIndex(getSelectedIndex());
  }

  final void setSortIndex(int index) {
    sortIndex = index;
  }

  final void setSortMode(int mode) {
    sortMode = mode;
  }

  final int getSortMode() {
    return sortMode;
  }

  final void setSortDescending(boolean descending) {
    sortReversed = descending;
  }

  final boolean isSortDescending() {
    return sortReversed;
  }

  /**
   * Returns lastPaintTime, which comes from the list base class.
   */
  final long getLastUpdate() {
    return lastPaintTime;
  }

  final Font getBoldFont() {
    return boldFont;
  }

  final Font getPlainFont() {
    return normalFont;
  }

  final int getSymbolX() {
    return leftX;
  }

  final int getPriceX() {
    return priceX;
  }

  final int getChangeX() {
    return changeX;
  }

  final int getVolumeX() {
    return rightX;
  }

  final SymbolSearchPanel getSearchPanel() {
    return searchPanel;
  }

  final int getColumnOffset() {
    return tableLeft;
  }

  final int getFooterY() {
    return contentY;
  }

  final int getSymbolWidth() {
    return symbolWidth;
  }

  final int getHeaderHeight() {
    return headerHeight;
  }

/**
 * These static accessors mirror the instance getters and setters for the same fields. setSelected
 * changes sortIndex without running a command, so the order shown changes only when a command
 * runs.
 */
static void setSelected(PriceBoardScreen priceBoardScreen, int sortIndex) {
	priceBoardScreen.sortIndex = sortIndex;
}

static void setSortMode(PriceBoardScreen priceBoardScreen, int i) {
	priceBoardScreen.sortMode = i; 
}

static void setSortReversed(PriceBoardScreen priceBoardScreen, boolean b) {
	priceBoardScreen.sortReversed = b;
}

static SymbolSearchForm getSearchForm(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.searchForm;
}

static int getTableLeft(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.tableLeft;
}

static int getContentY(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.contentY;
}

static int getSymbolWidth(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.symbolWidth;
}

static int getHeaderHeight(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.headerHeight;
}

static Font getBoldFont(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.boldFont;
}

static Font getNormalFont(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.normalFont;
}

static int getLeftX(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.leftX;
}

static int getPriceX(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.priceX;
}

static boolean isSortReversed(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.sortReversed;
}

static int getChangeX(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.changeX;
}

static int getSortMode(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.sortMode;
}

static int getRightX(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.rightX;
}
}

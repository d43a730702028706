package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.ListView;
import com.ralrevo.midp.MenuItem;
import com.ralrevo.midp.NavigationItem;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.PriceSync;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PriceBoardScreen extends ListView {

  DetailScreen sorter;

  HistoricalPricesScreen2 quoteList;

  HistoricalPricesScreen headerRow;

  private int sortMode = 0;

  private boolean sortReversed = false;

  private MenuItem[] commands = new MenuItem[10];

  private int selected2;

  private int leftX;

  private int priceX;

  private int changeX;
  private int rightX;

  private int rowHeight2;

  private int symbolWidth;

  private int headerHeight;

  private int tableLeft;

  private int contentY;

  private SymbolSearchForm sortHelper;
  private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  public PriceBoardScreen(Screen linkBack) {
    NameComparator nameComparator = new NameComparator(this);
    PriceOrderComparatorQuote priceOrderComparatorQuote = new PriceOrderComparatorQuote(this);
    AscendingDComparator ascendingDComparator = new AscendingDComparator(this);
    ByKeyComparator byKeyComparator = new ByKeyComparator(this);
    ByRelativeValueComparator byRelativeValueComparator = new ByRelativeValueComparator(this);
    PriceOrderComparatorM priceOrderComparatorM = new PriceOrderComparatorM(this);
    PriceOrderComparatorN priceOrderComparatorN = new PriceOrderComparatorN(this);
    PriceOrderComparatorE priceOrderComparatorE = new PriceOrderComparatorE(this);
    PriceOrderComparatorF priceOrderComparatorF = new PriceOrderComparatorF(this);
    // The array index is the value of selected2, so the NUM1/NUM3 cycling runs actions in this
    // order.
    commands[0] = new SymbolSortAction(this, nameComparator);
    commands[1] = new SymbolPercentSortAction(this, nameComparator);
    commands[2] = new MostTradedSortAction(this, priceOrderComparatorQuote);
    commands[3] = new MostChangingSortAction(this, ascendingDComparator);
    commands[4] = new MostChangingPercentSortAction(this, byKeyComparator);
    commands[5] = new PriceSortAction(this, byRelativeValueComparator);
    commands[6] = new RemainBuySellSortAction(this, priceOrderComparatorM);
    commands[7] = new RemainTotalSortAction(this, priceOrderComparatorN);
    commands[8] = new ForeignBuySellHaAction(this, priceOrderComparatorE);
    commands[9] = new ForeignBuyHoAction(this, priceOrderComparatorF);
    setCommand(new NavigationItem(linkBack, "Back"));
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
    sortHelper = new SymbolSearchForm(this);
    addCommand(new SearchCommand(this));
    addCommand(new HoldingListAdapter(this));
  }

  protected final Object[] getItems2() {
    return PriceSync.getStocks();
  }

  @Override
  public final String getTitle() {
    return "Price Board";
  }

  public final Vector getItems() {
    return null;
  }

  @Override
  protected final String getMenuLabel() {
    return "Sort";
  }

  @Override
  protected final void paint(Graphics g) {
    // Layout is measured once, the first time paddingTop is still 0; setting paddingTop ends it.
    if (paddingTop == 0) {
      // The sample string sets the width of one row so columns are centred on the canvas.
      int targetWidth = normalFont.stringWidth("HaSTCx 100.2 +12.5% 1234567");
      leftX = (((Canvas) JnvMIDlet.getMainScreen()).getWidth() - targetWidth) / 2;
      priceX = leftX + normalFont.stringWidth("HaSTCx 100.2");
      changeX = priceX + normalFont.stringWidth("+12.5%");
      rightX = ((Canvas) JnvMIDlet.getMainScreen()).getWidth()-leftX;
      rowHeight2 = normalFont.getHeight();
      // Room for two text rows plus 4 pixels above the list.
      paddingTop = (rowHeight2 << 1) + 4;

      symbolWidth = normalFont.stringWidth("  Symbol WWWWWWW  ");
      headerHeight = normalFont.getHeight() << 1;
      tableLeft = (width - symbolWidth) / 2;
    }

    // Recomputed on every paint because height may change.
    contentY = (height * 3) / 4 + headerHeight;

		g.setColor(0);
    g.drawString(PriceSync.getStatusText(), rightX, 2, Graphics.RIGHT
        | Graphics.TOP);
    String colName = "Volumn";
    int triangleSize = rowHeight2 / 2;
    int triangleY = 4 + rowHeight2 + (rowHeight2 / 4);
    boolean done = false;
    // Modes 1 to 5 only rename the right-hand column; other modes mark the sorted column with a
    // triangle.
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
			// Selections 0,1 mark the symbol column, 3,4 the change column, 5 the price column;
			// any other falls through to the right column.
			if (selected2 == 0 || selected2 == 1) {
				g.fillTriangle(leftX, triangleY, leftX + triangleSize, triangleY,
        		leftX + (triangleSize / 2), triangleY + triangleSize);
				done = true;
			} else if (selected2 == 3 || selected2 == 4) {
				g.fillTriangle(changeX - triangleSize, triangleY, changeX,
        		triangleY, changeX - (triangleSize / 2), triangleY + triangleSize);
				done = true;
			} else if (selected2 == 5) {
				g.fillTriangle(priceX - triangleSize, triangleY, priceX, triangleY,
						priceX - (triangleSize / 2), triangleY + triangleSize);
				done = true;
			}
		}

		// When the triangle sits at the right edge, the column name is shifted left of it.
		if (!done) {
			g.fillTriangle(rightX - triangleSize, triangleY, rightX,
					triangleY, rightX - (triangleSize / 2), triangleY
							+ triangleSize);
			g.setColor(0x000000);
			g.drawString(colName, rightX - triangleSize - 1,
        4 + rowHeight2, Graphics.RIGHT | Graphics.TOP);
    } else {
			g.setColor(0x000000);
      g.drawString(colName, rightX, 4 + rowHeight2, Graphics.RIGHT
          | Graphics.TOP);
    }
    super.paint(g);
  }
  /**
   * Keys 1 and 3 step backwards or forwards through the sort actions, wrapping at both ends, and
   * run the new one at once.
   */
  protected final boolean handleKey(int action) {
    if (super.handleKey(action)) {
      return true;
    } else if (action == Canvas.KEY_NUM1) {
      selected2 = (selected2 - 1);
      if (selected2 < 0) {
        selected2 = commands.length - 1;
      }
      commands[selected2].run();
      return true;
    } else if (action == Canvas.KEY_NUM3) {
      selected2++;
      if (selected2 >= commands.length) {
        selected2 = 0;
      }
      commands[selected2].run();
      return true;
    } else {
      return false;
    }
  }

  protected final boolean isWrapping(){
    return true;
  }

  protected final void onSelectionChanged() {
    PriceSync.setIndex(getSelected());
  }

static void setSelected(PriceBoardScreen priceBoardScreen, int selected2) {
	priceBoardScreen.selected2 = selected2;
}

static void setSortMode(PriceBoardScreen priceBoardScreen, int i) {
	priceBoardScreen.sortMode = i; 
}

static void setSortReversed(PriceBoardScreen priceBoardScreen, boolean b) {
	priceBoardScreen.sortReversed = b;
}

static SymbolSearchForm getSortHelper(PriceBoardScreen priceBoardScreen) {
	return priceBoardScreen.sortHelper;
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

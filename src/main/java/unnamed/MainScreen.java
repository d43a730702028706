/*
 * Shows the portfolio holdings list and three statistics pages, switched by keys 1 and 3. The
 * constructor builds every sub-screen, links the three stock detail screens into a left/right
 * ring, adds menu commands and registers four screens under digit numbers, then publishes itself
 * through getInstance. Tab 0 draws index labels for both exchanges, column headings and the total
 * gain/loss, then lets PagedList draw the rows. The other tabs draw a stacked bar and per-group
 * bars from the exchange statistics counts. Layout values are computed lazily during paint, zeroed
 * by setSize, and read by helper classes through static accessors that take the instance.
 */
package unnamed;

import com.ralrevo.midp.CommonCommands;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MainCanvas;
import com.ralrevo.midp.MenuAction;
import com.ralrevo.midp.NavigateCommand;
import com.ralrevo.midp.PagedList;
import com.ralrevo.midp.Screen;
import com.ralrevo.midp.ScreenRegistry;
import com.ralrevo.mobinvest.midp.Portfolio;
import com.ralrevo.mobinvest.midp.StockQuote;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainScreen extends PagedList {

    /**
     * Static but set by each constructor; the static drawExchangeLabel reads them, so a MainScreen
     * must be constructed before it runs.
     */
    private static Font smallFont;
    private static Font largeFont;
    private Font boldFont;
    private Font labelFont;
    private BidsOffersScreen bidsOffersScreen;
    private MenuScreen menuScreen;
    private PriceChartScreen graphScreen;
    private PriceTableScreen listScreen;
    private PriceBoardScreen priceBoard;
    private PortfolioScreen portfolioScreen;
    private IndexBoardScreen indexesScreen;
    /**
     * Column positions, computed on the first tab 0 paint after construction or a resize; mktX ==
     * 0 marks them as stale.
     */
    private int colWidth;
    private int costX;
    private int volX;
    private int mktX;
    private ConnectOptionsScreen connectPrompt;
    private ConnectOptionsList connectOptions;
    private MenuAction connectAction;
    private MenuAction disconnectAction;
    /**
     * Zero means the header layout has not been measured for the current size.
     */
    private int symbolWidth;
    private int headerHeight;
    private int symbolX;
    private int chartTop;
    private SymbolSearchPanel navigationPanel;
    private static MainScreen instance;
    /**
     * 0 is the holdings list, 1 is both exchanges, 2 is HoSE only and 3 is HNX only, matching the
     * branches in drawDistributionChart.
     */
    private int selectedTab = 0;

    protected final void setSize(int width, int height) {
        // Zeroing both flags makes the next paint recompute the header and column layout for the
        // new size.
        super.setSize(width, height);
        symbolWidth = 0;
        mktX = 0;
    }

    public MainScreen() {
        super();
        super.alignment = 1;
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_LARGE);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                Font.SIZE_MEDIUM);
        labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        
        setItemHandler(new TradeListHandler(this));
        
        menuScreen = new MenuScreen(this);
        menuScreen.setMenuModel(new MarketNewsScreen());
        
        bidsOffersScreen = new BidsOffersScreen(this);
        graphScreen = new PriceChartScreen(this);
        listScreen = new PriceTableScreen(this);

        // The three detail screens form a ring: bids/offers, list and graph each have the other
        // two as left and right neighbours.
        bidsOffersScreen.leftScreen = graphScreen;
        bidsOffersScreen.rightScreen = listScreen;
        bidsOffersScreen.addCommand(new ReplayAction(this));
        bidsOffersScreen.addCommand(new NavigateCommand(listScreen, "Historical"));
        bidsOffersScreen.addCommand(new NavigateCommand(graphScreen,
                "Historical Graph"));
        bidsOffersScreen.addCommand(new SearchNowAction(this));

        listScreen.leftScreen = bidsOffersScreen;
        listScreen.rightScreen = graphScreen;
        graphScreen.leftScreen = listScreen;
        graphScreen.rightScreen = bidsOffersScreen;

        graphScreen.addCommand(new NavigateCommand(
                bidsOffersScreen, "Bids / offers"));
        graphScreen.addCommand(new NavigateCommand(listScreen,
                "Historical"));
        graphScreen.addCommand(new SearchDoAction(this));

        listScreen.addCommand(new NavigateCommand(graphScreen,
                "Historical Graph"));
        listScreen.addCommand(new NavigateCommand(bidsOffersScreen,
                "Bids / offers"));
        listScreen.addCommand(new SearchAction(this));

        priceBoard = new PriceBoardScreen(this);
        priceBoard.summaryView = bidsOffersScreen;
        priceBoard.chartView = graphScreen;
        priceBoard.tableView = listScreen;

        navigationPanel = new SymbolSearchPanel(priceBoard);
        
        portfolioScreen = new PortfolioScreen(this);
        indexesScreen = new IndexBoardScreen(this);
        connectAction = new ConnectAction(this);
        disconnectAction = new DisconnectAction(this);

        // The command slot starts on connect; showConnectCommand switches it later.
        this.showConnectCommand(true);
        // The digit in each label matches the number its screen is registered under below.
        super.addCommand(new NavigateCommand(priceBoard, "Price board (2)"));
        addCommand(new NavigateCommand(portfolioScreen, "Portfolio (5)"));
        addCommand(new NavigateCommand(menuScreen, "Market news (8)"));
        addCommand(new NavigateCommand(indexesScreen, "Indexes (0)"));
        addCommand(new NavigateCommand(bidsOffersScreen, "Stock details"));
        addCommand(new SettingsAction(this));
        addCommand(new MessagesAction(this));
        addCommand(CommonCommands.exitCommand);
        connectPrompt = new ConnectOptionsScreen();
        connectOptions = new ConnectOptionsList();

        ScreenRegistry.register(priceBoard, 2);
        ScreenRegistry.register(portfolioScreen, 5);
        ScreenRegistry.register(menuScreen, 8);
        ScreenRegistry.register(indexesScreen, 0);
        // Set last, so getInstance returns this screen only after construction has finished.
        instance = this;
    }

    /**
     * Null until the first MainScreen constructor has finished.
     */
    public static MainScreen getInstance() {
        return instance;
    }

    /**
     * Connect and disconnect share one command slot, so only one of them is offered at a time.
     */
    public final void showConnectCommand(boolean connect) {
        if (connect) {
            setCommand(connectAction);
        } else {
            setCommand(disconnectAction);
        }
    }

    /**
     * Copies the holdings vector into a fresh array on each call, so the list reflects Portfolio
     * as it is at that moment.
     */
    protected final Object[] getItems2() {
        final Vector vector = Portfolio.getHoldings();
        final Object[] items = new Object[vector.size()];
        vector.copyInto(items);
        return items;
    }

    /**
     * All three detail screens get the same target and portfolioMode is set before the
     * bids/offers screen is shown, so swiping to a neighbour already shows that target.
     */
    final void showPage(final Screen screen) {
        bidsOffersScreen.navigateTo(screen);
        BaseScreen.portfolioMode = true;
        graphScreen.navigateTo(screen);
        listScreen.navigateTo(screen);
        JnvMIDlet.getCanvas().setScreen(bidsOffersScreen);
    }

    /**
     * Both this and onEnter copy the list position into Portfolio, so its selected holding follows
     * the cursor.
     */
    protected final void onSelectionChanged() {
        Portfolio.setSelectedIndex(getSelectedIndex());
    }

    protected final void onEnter() {
        Portfolio.setSelectedIndex(getSelectedIndex());
    }

    protected final void paint(final Graphics g) {
        if (selectedTab == 0) {
            final int c4 = 4;
            if (symbolWidth == 0) {
                symbolWidth = labelFont.stringWidth("  Symbol WWWWWWW  ");
                headerHeight = labelFont.getHeight() << 1;
                symbolX = (width - symbolWidth) / 2;
            }

            // Recomputed on every paint, unlike symbolX, so it always follows the current height.
            chartTop = height * 3 / 4 + headerHeight;
            drawExchangeLabel(g, StockQuoteManager.getQuote("HaSTC"),
                    width * 3 / 4, c4 + labelFont.getHeight(), "HNX");
            drawExchangeLabel(g, StockQuoteManager.getQuote("HoSE"), width / 4,
                    c4 + labelFont.getHeight(), "HoSE");

            // Leaves room above the column headings for the index summary and the two exchange
            // labels.
            topMargin = 10 + smallFont.getHeight() * 3 + largeFont.getHeight();
            // Columns are right-aligned at these x values. For example, with width 240 and a
            // measured width of 10: n2 = 210, costX = 94, volX = 157 and mktX = 220.
            if (mktX == 0) {
                final int stringWidth = measureScrollBarWidth(g);
                final int n2 = width - stringWidth * 3;
                colWidth = stringWidth;
                costX = (int) (n2 * 0.45);
                volX = (int) (n2 * 0.75);
                mktX = n2 + stringWidth;
            }
            g.setColor(0);
            g.drawString("Cost", costX, topMargin,
                    Graphics.TOP | Graphics.RIGHT);
            g.drawString("Vol.", volX, topMargin,
                    Graphics.TOP | Graphics.RIGHT);
            g.drawString("Mkt.", mktX, topMargin,
                    Graphics.TOP | Graphics.RIGHT);
            // List rows start one label line below the headings.
            topMargin += labelFont.getHeight();
            bottomMargin = 10 + boldFont.getHeight();
            g.setFont(boldFont);
            g.setColor(0);
            g.drawString(
                    "Portfolio G/L: " + Portfolio.formatTotalProfit(),
                    JnvMIDlet.getCanvas().getWidth() - 5,
                    JnvMIDlet.getCanvas().getContentHeight() - 5,
                    Graphics.BOTTOM | Graphics.RIGHT);
            g.setColor(0);
            g.setFont(labelFont);
            g.drawString(StockQuoteManager.getIndexSummary(false),
                    JnvMIDlet.getCanvas().getWidth() - 5, 2,
                    Graphics.TOP | Graphics.RIGHT);
            // PagedList draws the rows with whatever font is set here.
            g.setFont(labelFont);
            super.paint(g);
        } else {
            drawDistributionChart(g);
        }
    }

    /**
     * Tab 1 draws both exchange labels but takes its starting y from the HNX one; both start at
     * the same height and return the same height when both quotes are present. From the row
     * labels, counts runs from ceiling (index 0) through gains, unchanged (3) and losses to floor
     * (6).
     */
    private void drawDistributionChart(final Graphics g) {
        final int c4 = 4;
        int n = c4 + labelFont.getHeight();
        final int n4;
        final int[] counts;
        if (selectedTab == 1) {
            drawExchangeLabel(g, StockQuoteManager.getQuote("HoSE"), width / 4,
                    n, "HoSE");
            n = drawExchangeLabel(g, StockQuoteManager.getQuote("HaSTC"),
                    width * 3 / 4, n, "HNX");
            counts = StockQuoteManager.bothStats.counts;
        } else if (selectedTab == 2) {
            n = drawExchangeLabel(g, StockQuoteManager.getQuote("HoSE"),
                    width / 4, n, "HoSE");
            counts = StockQuoteManager.hoStats.counts;
        } else {
            n = drawExchangeLabel(g, StockQuoteManager.getQuote("HaSTC"),
                    width * 3 / 4, n, "HNX");
            counts = StockQuoteManager.haStats.counts;
        }

        g.setColor(0);
        g.drawString(StockQuoteManager.getIndexSummary(false),
                JnvMIDlet.getCanvas().getWidth() - 5, 2,
                Graphics.TOP | Graphics.RIGHT);
        n += c4;
        n4 = counts[0] + counts[1] + counts[2] + counts[3] + counts[4]
                + counts[5] + counts[6];
        // An empty count set returns here, which also keeps n4 and the later max above zero for
        // the divisions.
        if (n4 == 0) {
            return;
        }

        // Stacked bar: floor and large drops on the left, ceiling and large gains on the right
        final int n5 = width - 10;
        final int textHeight = labelFont.getHeight();
        int n6 = 5;
        int n3 = 0;
        g.setColor(205 << 16);
        
        // Each segment width is count * n5 / n4, truncated. With n5 = 230, n4 = 100 and counts[6]
        // = 13 the floor segment is 29 px, so rounding can leave the bar short of full width.
        // Outer groups are drawn 8 and 4 px taller than the middle ones.
        n3 += counts[6] * n5 / n4;
        g.fillRect(n6, n - 4, n3, textHeight + 8);
        n6 += n3;
        n3 = counts[5] * n5 / n4;
        g.fillRect(n6, n - 2, n3, textHeight + 4);
        n6 += n3;
        n3 = counts[4] * n5 / n4;
        g.fillRect(n6, n, n3, textHeight);
        n6 += n3;
        g.setColor(238 << 16 | 180 << 8 | 34);
        n3 = counts[3] * n5 / n4;
        g.fillRect(n6, n, n3, textHeight);
        n6 += n3;
        g.setColor(46 << 16 | 139 << 8 | 87);
        n3 = counts[2] * n5 / n4;
        g.fillRect(n6, n, n3, textHeight);
        n6 += n3;
        n3 = counts[1] * n5 / n4;
        g.fillRect(n6, n - 2, n3, textHeight + 4);
        g.fillRect(n6 + n3, n - 4, counts[0] * n5 / n4,
                textHeight + 8);

        // One row per price-change group, bar lengths relative to the largest group
        int n7 = labelFont.stringWidth("Ceiling") + 5;
        // n7 is the right edge of the row labels, counts are printed from n7 + 4, and bars start
        // after room for three digits.
        n6 = n7 + labelFont.stringWidth("123") + 8;
        int n8 = width - n6 - 5;
        int max = 0;
        for (int n9 = 0; n9 < 7; ++n9) {
            if (max < counts[n9]) {
                max = counts[n9];
            }
        }
        int n10 = n + labelFont.getHeight() + 6;
        g.drawString("Ceiling", n7, n10,
                Graphics.TOP | Graphics.RIGHT);
        g.drawString(new StringBuffer().append(counts[0]).toString(), n7 + 4,
                n10, Graphics.TOP | Graphics.LEFT);
        g.fillRect(n6, n10, counts[0] * n8 / max, labelFont.getHeight());
        // Splits the remaining content height evenly across the seven rows. For example, a content
        // height of 300 with n10 = 100 gives a 28 px pitch.
        final int n12 = (JnvMIDlet.getCanvas().getContentHeight() - n10) / 7;
        int n11 = n10 + n12;
        g.drawString("> 2.5%", n7, n11,
                Graphics.TOP | Graphics.RIGHT);
        g.drawString(new StringBuffer().append(counts[1]).toString(), n7 + 4,
                n11, Graphics.TOP | Graphics.LEFT);
        g.fillRect(n6, n11, counts[1] * n8 / max,
                labelFont.getHeight());
        // Assigning inside the call alternates n10 and n11 as the current row's y.
        g.drawString("< 2.5%", n7, n10 = n11 + n12,
                Graphics.TOP | Graphics.RIGHT);
        g.drawString(new StringBuffer().append(counts[2]).toString(),
                n7 + 4, n10, Graphics.TOP | Graphics.LEFT);
        g.fillRect(n6, n10, counts[2] * n8 / max, labelFont.getHeight());
        // Colours follow the stacked bar: green for gains, orange for unchanged, red from here for
        // losses.
        g.setColor(238 << 16 | 180 << 8 | 34);
        g.drawString("0%", n7, n11 = n10 + n12,
                Graphics.TOP | Graphics.RIGHT);
        g.drawString(new StringBuffer().append(counts[3]).toString(),
                n7 + 4, n11,
                Graphics.TOP | Graphics.LEFT);
        g.fillRect(n6, n11, counts[3] * n8 / max, labelFont.getHeight());
        g.setColor(205 << 16);
        g.drawString("< 2.5%", n7, n10 = n11 + n12,
                Graphics.TOP | Graphics.RIGHT);
        g.drawString(new StringBuffer().append(counts[4]).toString(),
                n7 + 4, n10, Graphics.TOP | Graphics.LEFT);
        g.fillRect(n6, n10, counts[4] * n8 / max, labelFont.getHeight());
        g.drawString("> 2.5%", n7, n11 = n10 + n12,
                Graphics.TOP | Graphics.RIGHT);
        g.drawString(new StringBuffer().append(counts[5]).toString(),
                n7 + 4, n11,
                Graphics.TOP | Graphics.LEFT);
        g.fillRect(n6, n11, counts[5] * n8 / max, labelFont.getHeight());
        g.drawString("Floor", n7, n10 = n11 + n12,
                Graphics.TOP | Graphics.RIGHT);
        g.drawString(new StringBuffer().append(counts[6]).toString(),
                n7 + 4, n10,
                Graphics.TOP | Graphics.LEFT);
        g.fillRect(n6, n10, counts[6] * n8 / max, labelFont.getHeight());
    }

    /**
     * Draws the exchange name, then the price with a direction mark, then the change in
     * parentheses, each centred on x = n, and returns the y just below what it drew. With a null
     * quote it draws nothing and returns n2 unchanged. With null pricing it stops after the name
     * line.
     */
    private static int drawExchangeLabel(final Graphics g, final StockQuote stockQuote,
            final int n, int n2,
            final String s) {
        if (stockQuote == null) {
            return n2;
        }

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                Font.SIZE_MEDIUM));
        g.setColor(stockQuote.getColor());
        g.drawString(s, n, n2,
                Graphics.TOP | Graphics.HCENTER);
        n2 += smallFont.getHeight();
        g.setFont(largeFont);
        int n3;
        // The mark's box width is the width of "--" rounded up to a multiple of 4. For example, 10
        // becomes 12, so the box can be split into quarters.
        if ((n3 = largeFont.stringWidth("--")) % 4 != 0) {
            n3 = n3 + 4 - n3 % 4;
        }

        // Shifts the price text left by about half the mark's width, so price and mark together
        // stay centred on n.
        final int n4 = n - (n3 + 2) / 2;
        if (stockQuote.pricing == null) {
            return n2;
        }

        final String text = stockQuote.pricing.getText();
        g.drawString(text, n4, n2, Graphics.TOP | Graphics.HCENTER);
        int halfHeight;
        // Despite its name, halfHeight is the large font height rounded down to a multiple of 3,
        // for example 16 becomes 15.
        if ((halfHeight = largeFont.getHeight()) % 3 != 0) {
            halfHeight -= halfHeight % 3;
        }

        final int n5 = n4 + largeFont.stringWidth(text) / 2 + 3;
        if (stockQuote.profit == 0.0f) {
            // No change draws a small square centred in the mark's box instead of an arrow.
            g.fillRect(n5 + n3 / 4, n2 + halfHeight / 4, n3 / 2,
                    halfHeight / 2);
        } else if (stockQuote.profit > 0.0f) {
            MainCanvas.drawUpArrow(g, n5, n2, n3, halfHeight);
        } else {
            MainCanvas.drawDownArrow(g, n5, n2, n3, halfHeight);
        }

        g.setFont(smallFont);
        n2 += largeFont.getHeight();
        final String s2 = new StringBuffer().append("(").append(
                stockQuote.profit).append(")").toString();
        g.drawString(s2, n, n2, Graphics.TOP | Graphics.HCENTER);
        return n2 + smallFont.getHeight();
    }

    protected final boolean isDismissable() {
        return true;
    }

    /**
     * Keys 1 and 3 wrap round the four tabs. On tabs 1 to 3 every other key returns false and is
     * not consumed.
     */
    protected final boolean handleKey(int keyCode) {
        // Keys 1 and 3 cycle between the portfolio page and the statistics pages
        int digitValue = Screen.digitValue(keyCode);
        if (digitValue == 1) {
            --selectedTab;
            if (selectedTab < 0) {
                selectedTab = 3;
            }
            return true;
        } else if (digitValue == 3) {
            ++selectedTab;
            if (selectedTab > 3) {
                selectedTab = 0;
            }
            return true;
        }

        if (selectedTab == 0) {
            return super.handleKey(keyCode);
        }

        return false;

    }

    public final String getTitle() {
        if (selectedTab == 0) {
            return "Mobinvest";
        } else {
            return "Statistics";
        }
    }

    /**
     * The static accessors from here to the end take the instance explicitly and expose private
     * layout and child-screen fields to other classes in the package.
     */
    static BidsOffersScreen getBidsOffersScreen(MainScreen aThis) {
        return aThis.bidsOffersScreen;
    }

    static SymbolSearchPanel getNavigationPanel(MainScreen aThis) {
        return aThis.navigationPanel;
    }

    static int getSymbolX(MainScreen aThis) {
        return aThis.symbolX;
    }

    static int getChartTop(MainScreen aThis) {
        return aThis.chartTop;
    }

    static int getSymbolWidth(MainScreen aThis) {
        return aThis.symbolWidth;
    }

    static int getHeaderHeight(MainScreen aThis) {
        return aThis.headerHeight;
    }

    static Font getLabelFont(MainScreen aThis) {
        return aThis.labelFont;
    }

    static int getScreenHeight(MainScreen aThis) {
        return aThis.height;
    }

    static int getScreenWidth(MainScreen aThis) {
        return aThis.width;
    }

    static ConnectOptionsScreen getConnectPrompt(MainScreen aThis) {
        return aThis.connectPrompt;
    }

    static ConnectOptionsList getConnectOptions(MainScreen aThis) {
        return aThis.connectOptions;
    }

    /**
     * Returns the inherited lastPaintTime field.
     */
    static long getLastUpdate(MainScreen aThis) {
        return aThis.lastPaintTime;
    }

    static int getColWidth(MainScreen aThis) {
        return aThis.colWidth;
    }

    static int getCostX(MainScreen aThis) {
        return aThis.costX;
    }

    static int getVolX(MainScreen aThis) {
        return aThis.volX;
    }

    static int getMktX(MainScreen aThis) {
        return aThis.mktX;
    }
}

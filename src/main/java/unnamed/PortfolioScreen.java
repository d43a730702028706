/*
 * Paged list of the portfolio holdings that keeps Portfolio's selected index in step with the list
 * and adds five row commands plus an item handler. On the first paint after setSize, the column
 * offsets are laid out wide or compact, depending on whether a sample row fits the width. The
 * compact layout uses two-line rows and a two-line header. The static accessors give other classes
 * of the package these offsets, fonts and forms, and the owner MainScreen's panels.
 */
package unnamed;

import com.ralrevo.midp.MessageListModel;
import com.ralrevo.midp.PagedList;
import com.ralrevo.mobinvest.midp.Portfolio;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PortfolioScreen extends PagedList {
	/**
	 * Owner passed to navigateTo and used by the popup geometry accessors below.
	 */
	private MainScreen owner;
	
	private boolean compact = false;
	private int leftX;
	private int costX;
	private int volX;
	private int mktX;
	private int alertX;
	private int rightX;
	private int lineHeight;
	private AddStockScreen orderForm;
	private AlertEditForm alertForm;
	private boolean detailsShown = false;
	/**
	 * Checked on each paint until the port reports registered, then no longer queried.
	 */
	private boolean connectPending = true;
	private Font labelFont;
	
	public PortfolioScreen(MainScreen owner) {
		this.owner = owner;
		navigateTo(owner);
		orderForm = new AddStockScreen();
		alertForm = new AlertEditForm();
		labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = labelFont.getHeight();
		addCommand(new SymbolBoughtAction(this));
		addCommand(new SymbolSoldAction(this));
		addCommand(new RemoveSymbolAction(this));
		addCommand(new AlertMenuCommand(this));
		addCommand(new ToggleAlertsCommand(this));
		setItemHandler(new PortfolioItemHandler(this));
	}
	
	public final String getTitle() {
		return "Portfolio";
	}

	protected final void setSize(int w, int h) {
		super.setSize(w, h);
		// leftX 0 marks the layout as unmeasured, so the next paint recomputes the columns for the
		// new size.
		leftX = 0;
	}
	
	/**
	 * Selection changes and entering both push the list index into Portfolio, which the quote
	 * screens read.
	 */
	protected final void onSelectionChanged() {
		Portfolio.setSelectedIndex(getSelectedIndex());
	}

	protected final void onEnter() {
		Portfolio.setSelectedIndex(getSelectedIndex());
	}

	protected final int getRowHeight() {
		// Compact rows take two lines unless details are toggled on.
		if (compact && !detailsShown) {
			return lineHeight * 2;
		} else {
			return lineHeight;
		}
	}
	
	protected final void paint(Graphics g) {
		// retry until the SMS alert port is available
		if (connectPending) {
			connectPending = !MessageListModel.isRegistered("sms://:21975");
		}
		
		if (leftX == 0) {
			// Sample row of a symbol and five numbers; only a screen wider than it gets the
			// one-line layout.
			int strl = labelFont.stringWidth("ABCDEF 120.8 50000 120.8 120.1 120.9");
			int margin = measureScrollBarWidth(g);
			// w2 is the width left after three scroll-bar margins. Example: width 240 and margin 4
			// give 228, and the wide layout puts cost at 80, volume at 118, market at 156, alert
			// at 194 and the right edge at 232.
			int w2 = width - margin * 3;
			if (width > strl) {
				compact = false;
				leftX = margin;
				costX = leftX + w2 / 3;
				volX = leftX + w2 / 2;
				mktX = leftX + w2 * 2 / 3;
				alertX = leftX + w2 * 5 / 6;
				rightX = leftX + w2;
			} else {
				// Compact example with the same 228: cost at 102, volume at 171, market at 232,
				// and no alert column.
				compact = true;
				leftX = margin;
				costX = (int) (w2 * 0.45);
				volX = (int) (w2 * 0.75);
				mktX = w2 + margin;
				alertX = 0;
				rightX = leftX + w2;
			}
		}
		g.setColor(0);
		int headerY = 0;
		// In compact layout the index summary takes its own line and the column header moves to
		// the second, so topMargin covers two lines.
		if (compact) {
			g.drawString(StockQuoteManager.getIndexSummary(true), mktX, 0, Graphics.TOP | Graphics.RIGHT);
			headerY = lineHeight;
			topMargin = lineHeight * 2;
		} else {
			g.drawString(StockQuoteManager.getIndexSummary(true), leftX, 0, Graphics.TOP | Graphics.LEFT);
			topMargin = lineHeight;
		}
		g.drawString("Cost", costX, headerY, Graphics.TOP | Graphics.RIGHT);
		g.drawString("Vol.", volX, headerY, Graphics.TOP | Graphics.RIGHT);
		g.drawString("Mkt.", mktX, headerY, Graphics.TOP | Graphics.RIGHT);
		if (!compact) {
			g.drawString("Alert", alertX, headerY, Graphics.TOP | Graphics.LEFT);
		}
		
		super.paint(g);
	}
	
	/**
	 * Snapshot of the holdings as an array; copyInto fills a new array the size of the vector.
	 */
	protected final Object[] getItems2() {
		Vector holdings = Portfolio.getHoldings();
		Object[] objects = new Object[holdings.size()];
		holdings.copyInto(objects);
		return objects;
	}

	/**
	 * Row height changes with detailsShown, so the visible row count must be measured again.
	 */
	final void toggleDetails() {
		detailsShown = !detailsShown;
		invalidateLayout();
	}

	static Font getLabelFont(PortfolioScreen aThis) {
		return aThis.labelFont;
	}

	static int getScreenHeight(PortfolioScreen aThis) {
		return aThis.height;
	}

	static int getScreenWidth(PortfolioScreen aThis) {
		return aThis.width;
	}

	static AddStockScreen getOrderForm(PortfolioScreen aThis) {
		return aThis.orderForm;
	}

	final int getLineHeight() {
		return lineHeight;
	}

	/**
	 * The popup is centred in this height.
	 */
	final int getPanelHeight() {
		return height;
	}

	final int getPanelWidth() {
		return width;
	}

	final AlertEditForm getAlertForm() {
		return alertForm;
	}

	/**
	 * The search and settings popups are the owner MainScreen's, placed by its layout.
	 */
	static SymbolSearchPanel getSymbolSearch(PortfolioScreen aThis) {
		return MainScreen.getNavigationPanel(aThis.owner);
	}

	static int getSymbolX(PortfolioScreen aThis) {
		return MainScreen.getSymbolX(aThis.owner);
	}

	static int getHeaderY(PortfolioScreen aThis) {
		return MainScreen.getChartTop(aThis.owner);
	}

	static int getSymbolWidth(PortfolioScreen aThis) {
		return MainScreen.getSymbolWidth(aThis.owner);
	}

	static int getHeaderHeight(PortfolioScreen aThis) {
		return MainScreen.getHeaderHeight(aThis.owner);
	}

	static ConnectOptionsList getConnectOptions(PortfolioScreen aThis) {
		return MainScreen.getConnectOptions(aThis.owner);
	}

	/**
	 * Column positions for the row painter, valid after the first paint.
	 */
	static int getLeftX(PortfolioScreen aThis) {
		return aThis.leftX;
	}

	static int getCostX(PortfolioScreen aThis) {
		return aThis.costX;
	}

	static int getVolumeX(PortfolioScreen aThis) {
		return aThis.volX;
	}

	static int getMarketX(PortfolioScreen aThis) {
		return aThis.mktX;
	}

	static int getAlertX(PortfolioScreen aThis) {
		return aThis.alertX;
	}

	static boolean isCompact(PortfolioScreen aThis) {
		return aThis.compact;
	}

	static boolean isDetailsShown(PortfolioScreen aThis) {
		return aThis.detailsShown;
	}
}

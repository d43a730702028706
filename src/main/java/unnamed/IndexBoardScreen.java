package unnamed;

import com.ralrevo.midp.PagedList;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.StockQuote;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import java.util.Vector;

/**
 * The HoSE and HaSTC index quotes and, under a heading, the quotes off the main boards; rows are
 * painted by QuoteHeaderRenderer.
 */
public final class IndexBoardScreen extends PagedList {

	public IndexBoardScreen(Screen back) {
		navigateTo(back);
		setItemHandler(new QuoteHeaderRenderer(this));
		setTitle("Indexes");
	}

	/**
	 * Built on each call, so quotes received since the last paint show at once.
	 */
	protected final Object[] getItems2() {
		Vector items = new Vector();
		items.addElement(StockQuoteManager.getQuote("HoSE"));
		items.addElement(StockQuoteManager.getQuote("HaSTC"));
		StockQuote[] others = StockQuoteManager.getInactiveQuotes();
		if (others.length > 0) {
			items.addElement("Other stocks");
		}
		for (int i = 0; i < others.length; i++) {
			items.addElement(others[i]);
		}
		Object[] result = new Object[items.size()];
		items.copyInto(result);
		return result;
	}
}

/*
 * Scrollable list of recent NewsStore records, each shown as its side followed by its price text
 * in parentheses, with the store's max record id as subtitle.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.NewsStore;
import com.ralrevo.mobinvest.midp.TradeRecord;

import java.util.Vector;

public final class MarketNewsScreen extends ScrollableTextCanvas {

	public final String getTitle() {
		return "Market news";
	}

	protected final Vector getItems() {
		return NewsStore.getInstance().loadRecent();
	}

	protected final String getItemText(TradeRecord item) {
		return new StringBuffer(String.valueOf(item.side)).append(" (").append(item.priceText).append(")")
				.toString();
	}

	protected final String getSubtitle() {
		return NewsStore.getInstance().getMaxRecordId();
	}
	
	/**
	 * Back is offered only outside lines view; BackCommand switches to it.
	 */
	protected final MenuAction getListener() {
		if (!linesView) {
			return backCommand;
		} else {
			return null;
		}
	}
}

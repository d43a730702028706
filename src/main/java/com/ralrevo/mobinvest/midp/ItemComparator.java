package com.ralrevo.mobinvest.midp;

public interface ItemComparator {

	/**
	 * Orders two quotes; DescendingItemComparator orders them by symbol.
	 */
	int compare(StockQuote p1, StockQuote p2);

}

package com.ralrevo.mobinvest.midp;

final class DescendingItemComparator implements ItemComparator {

	public final int compare(StockQuote p1, StockQuote p2) {
		// The arguments are swapped, so quotes sort by symbol in reverse String order.
		return p2.symbol.compareTo(p1.symbol);
	}

}

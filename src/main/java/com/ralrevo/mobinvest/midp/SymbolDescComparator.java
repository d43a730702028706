/*
 * Orders positions by symbol in reverse string order by swapping compareTo's operands, so "B"
 * sorts before "A".
 */
package com.ralrevo.mobinvest.midp;

final class SymbolDescComparator implements Sorter {

	public final int compare(Position stock1, Position stock2) {
		return stock2.symbol.compareTo(stock1.symbol);
	}
}

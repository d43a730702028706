/*
 * Comparison of two Position objects, used to order positions; SymbolDescComparator implements it.
 */
package com.ralrevo.mobinvest.midp;

public interface Sorter {
	
	int compare(Position stock1, Position stock2);
}

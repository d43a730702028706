/*
 * One trade in a Position's trade list: an integer time and its price, as read by Position.load.
 */
package com.ralrevo.mobinvest.midp;

public final class PricePoint {

	public int time;
	public float price;
}

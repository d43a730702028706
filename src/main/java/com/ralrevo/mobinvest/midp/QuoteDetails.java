package com.ralrevo.mobinvest.midp;

import java.util.Vector;

public final class QuoteDetails {

	public FieldParser bid1;
	public FieldParser bid2;
	public FieldParser bid3;
	public FieldParser offer1;
	public FieldParser offer2;
	public FieldParser offer3;

	public float maxPrice;
	public float minPrice;

	/**
	 * pending keeps insertion order. sorted is rebuilt from it only when dirty is set.
	 */
	private Vector pending = new Vector(); // <DateKey>
	private Vector sorted = new Vector(); // <DateKey>
	private boolean dirty = true;
	private float minGap = -1;

	private QuoteDetails() {
		bid1 = new FieldParser();
		bid2 = new FieldParser();
		bid3 = new FieldParser();
		offer1 = new FieldParser();
		offer2 = new FieldParser();
		offer3 = new FieldParser();
	}

	/**
	 * Each quote gets its own QuoteDetails as its details.
	 */
	public static StockQuote create() {
		StockQuote quote = new StockQuote();
		QuoteDetails p = new QuoteDetails();
		quote.setDetails(p);
		return quote;
	}

	final void clear() {
		pending.removeAllElements();
		sorted.removeAllElements();
		dirty = true;
	}

	/**
	 * Rebuilds only when dirty. The vector returned is the internal one, so a later rebuild clears
	 * and refills it in place.
	 */
	final Vector getSorted() {
		if (!dirty) {
			return sorted;
		}

		dirty = false;
		sorted.removeAllElements();

		// Insertion sort, highest sort key first; equal keys keep their order.
		synchronized (pending) {
			for (int i = 0; i < pending.size(); i++) {
				DateKey key = (DateKey) pending.elementAt(i);
				int k = 0;
				while (k < sorted.size() && key.getSortKey().compareTo(((DateKey) sorted.elementAt(k)).getSortKey()) <= 0) {
					k++;
				}
				sorted.insertElementAt(key, k);
			}
		}

		return sorted;
	}

	final void add(DateKey key) {
		// Locks on pending, the same lock the rebuild in getSorted holds, so an add can't
		// interleave with a sort.
		synchronized (pending) {
			pending.addElement(key);
			dirty = true;
		}
	}

	/**
	 * Resetting minGap makes ratio compute the smallest gap again for this call. The result is 1
	 * plus five band ratios of at least 1 each. Gaps 2,4,2,6,2 give minGap 2, ratios 1,2,1,3,1 and
	 * a sum of 9.
	 */
	public final float computeScore() {
		minGap = -1;
		float sum =
			1.0f
					+ ratio(offer3, offer2) + ratio(offer2, offer1) + ratio(offer1, bid1) + ratio(bid1, bid2)
					+ ratio(bid2, bid3);
		return sum;
	}

	/**
	 * The gap divided by the smallest of the five band gaps, with a floor of 1. A zero gap, from
	 * an invalid field or equal values, gives 1.
	 */
	public final float ratio(FieldParser bottom, FieldParser top) {
		float diff = diff(bottom, top);
		if (diff == 0) {
			return 1;
		}
		if (minGap == -1) {
			minGap = diff(offer3, offer2);
			float d = diff(offer2, offer1);
			if (d < minGap) {
				minGap = d;
			}
			d = diff(offer1, bid1);
			if (d < minGap) {
				minGap = d;
			}
			d = diff(bid1, bid2);
			if (d < minGap) {
				minGap = d;
			}
			d = diff(bid2, bid3);
			if (d < minGap) {
				minGap = d;
			}
		}
		float ratio = diff / minGap;
		if (ratio < 1.0f) {
			return 1.0f;
		}
		return ratio;
	}

	/**
	 * The difference between two FieldParser, which will be zero if either is
	 * not valid.
	 */
	private static float diff(FieldParser bottom, FieldParser top) {
		if (!bottom.isValid() || !top.isValid()) {
			return 0;
		}
		return top.getValue() - bottom.getValue();
	}

	public static int computeUnits(int portfolioValue, long prevClose, int weight) {
		if (prevClose == 0 || portfolioValue == 0) {
			return 0;
		}
		// prevClose * weight is a long, so the division truncates before the float conversion. For
		// example, 1000 * 3 / 700 gives 4. The result is at least 2, and zero inputs return 0.
		float items = prevClose * weight / portfolioValue;
		int n = new Float(items).intValue();
		if (n < 2) {
			n = 2;
		}
		return n;
	}
}

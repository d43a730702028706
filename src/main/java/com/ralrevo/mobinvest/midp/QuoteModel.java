/*
 * Keeps the three best bids and offers of one Position with their volumes, plus trades and a list
 * of Trade quotes that is sorted only when read. create pairs a fresh model with a new Position.
 * reset instead reuses one static instance: it detaches that instance from its last host, clears
 * all its state and attaches it to the given position. computeScore and ratio share cachedMin,
 * which has to be reset to -1 before each scoring pass. maxValue reads host.quote, so a host must
 * first be set by create or reset.
 */
package com.ralrevo.mobinvest.midp;

import java.util.Vector;

public final class QuoteModel {

  public PriceValue bid1 = new PriceValue();

  public PriceValue bid2 = new PriceValue();

  public PriceValue bid3 = new PriceValue();

  public PriceValue offer1 = new PriceValue();

  public PriceValue offer2 = new PriceValue();

  public PriceValue offer3 = new PriceValue();

  private Vector rawQuotes = new Vector();
  private Vector sortedQuotes = new Vector();

  /**
   * addQuote and clearQuotes set this flag; getSortedQuotes rebuilds its list only while it is
   * true.
   */
  private boolean dirty = true; // need sort

  /**
   * Smallest difference between adjacent price levels; -1 means it has not been computed yet.
   */
  private float cachedMin = -1.0f;
  private Position host;
	Vector trades = new Vector();
	public float maxPrice;
	public float minPrice;
	public Vector visibleTrades = new Vector();

  /**
   * Shared by every reset call; the Position that held it before loses its details.
   */
  private static QuoteModel instance = new QuoteModel();

  private QuoteModel() {}

  public static Position create() {
    Position position = new Position();
    QuoteModel q = new QuoteModel();
    position.details = q;
    q.host = position;
    return position;
  }

  /**
   * Clears the Position that last held the shared instance first, so two positions never share the
   * same details after the call.
   */
  static void reset(Position position) {
    if (instance.host != null) {
      instance.host.details = null;
    }
    instance.maxPrice = 0;
    instance.minPrice = 0;
    instance.bid1.clear();
    instance.bid2.clear();
    instance.bid3.clear();
    instance.offer1.clear();
    instance.offer2.clear();
    instance.offer3.clear();
    instance.clearQuotes();
    instance.cachedMin = -1.0f;
    instance.trades.removeAllElements();
    instance.visibleTrades.removeAllElements();
    position.details = instance;
    instance.host = position;
  }

  final void clearQuotes() {
    rawQuotes.removeAllElements();
    sortedQuotes.removeAllElements();
    dirty = true;
  }
	
	/**
	 * Returns 0 when there are no trades; otherwise it returns the time field of the first
	 * PricePoint.
	 */
	final int firstTradeVolume() {
		if (trades == null || trades.size() == 0) {
			return 0;
		}
		PricePoint first = (PricePoint) trades.elementAt(0);
		return first.time;
	}	
	
  /**
   * Positive when more volume sits at the best bid than at the best offer, for example 10 - 4 = 6.
   */
  final int bid1MinusOffer1() {
    return bid1.volume - offer1.volume;
  }

  final int netVolume() {
    // Example: bid1 10, bid2 5, bid3 5 and offer1 4, offer2 3, offer3 2 gives 20 - 9 = 11.
    return bid1.volume + bid2.volume + bid3.volume - (offer1.volume + offer2.volume + offer3.volume);
  }

  /**
   * Sum of the ratios between consecutive values, starting from 1.
   *
   * @return the accumulated ratio
   */

  public final float computeScore() {
    // Clearing the cache here makes ratio compute the smallest difference again for this call.
    cachedMin = -1.0f;

    float value = 1.0f;
    value += ratio(offer3, offer2);
    value += ratio(offer2, offer1);
    value += ratio(offer1, bid1);
    value += ratio(bid1, bid2);
    value += ratio(bid2, bid3);
    return value;
  }

  /**
   * Difference between 2 values divided by the cached minimum difference, never less than 1.
   */

  public final float ratio(PriceValue q1, PriceValue q2) {
    // Equal prices, or an invalid price on either side, give a difference of 0 and a ratio of 1
    // before the cache is touched.
    float diff = diff(q1, q2);
    if (diff == 0) {
      return 1f;
    }

    // Filled once per reset of the cache, as the minimum over the five adjacent pairs from offer3
    // down to bid3; with differences 0.5, 0.2, 0.1, 0.3 and 0.4 it holds 0.1.
    if (cachedMin == -1.0f) {
      cachedMin = diff(offer3, offer2);

      float diff1 = diff(offer2, offer1);
      if (diff1 < cachedMin) {
        cachedMin = diff1;
      }

      float diff2 = diff(offer1, bid1);
      if (diff2 < cachedMin) {
        cachedMin = diff2;
      }

      float diff3 = diff(bid1, bid2);
      if (diff3 < cachedMin) {
        cachedMin = diff3;
      }

      float diff4 = diff(bid2, bid3);
      if (diff4 < cachedMin) {
        cachedMin = diff4;
      }
    }

    // With cachedMin 0.1, a difference of 0.5 gives 5; a difference of 0.05 gives 0.5, which is
    // raised to 1.
    float valueToPutInto = diff / cachedMin;
    if (valueToPutInto < 1.0f) {
      return 1.0f;
    }

    return valueToPutInto;
  }

  /**
   * Returns q2 minus q1, or 0 when either side is empty or a market marker, so such gaps count as
   * no step.
   */
  private static float diff(PriceValue q1, PriceValue q2) {
    if (!q1.isValid() || !q2.isValid()) {
      return 0.0f;
    }

    return q2.getNumber() - q1.getNumber();
  }

  /**
   * Get the highest volume among the quote values and the host position's quote.
   *
   * @return The highest volume.
   */
  final int maxValue() {
    // Scans all six levels and the host quote and keeps the largest volume.
    int v = offer3.volume;
    if (v < offer2.volume) {
      v = offer2.volume;
    }
    if (v < offer1.volume) {
      v = offer1.volume;
    }
    if (v < host.quote.volume) {
      v = host.quote.volume;
    }
    if (v < bid1.volume) {
      v = bid1.volume;
    }
    if (v < bid2.volume) {
      v = bid2.volume;
    }
    if (v < bid3.volume) {
      v = bid3.volume;
    }
    return v;
  }

  /**
   * Quotes ordered by descending sort key; re-sorted only after a change.
   */
  public final Vector getSortedQuotes() {
    // Returns the cached list unchanged while nothing has been added or cleared.
    if (!dirty) {
      return sortedQuotes;
    }

    // Rebuilds by insertion: each quote goes before the first entry whose key it exceeds, so equal
    // keys keep arrival order. Keys B, C, A arriving in that order sort as C, B, A.
    dirty = false;
    sortedQuotes.removeAllElements();
    // Holding the rawQuotes lock keeps addQuote from changing the list during the rebuild.
    synchronized (rawQuotes) {
      for (int i = 0; i < rawQuotes.size(); i++) {
        Trade q = ((Trade) rawQuotes.elementAt(i));
        int j = 0;
        for (; j < sortedQuotes.size(); j++) {
          Trade sq = ((Trade) sortedQuotes.elementAt(j));
          if (q.getSortKey().compareTo(sq.getSortKey()) <= 0) {
            continue;
          }
          // slip into the array
          sortedQuotes.insertElementAt(q, j);
          break;
        }
        if (j == sortedQuotes.size()) {
          sortedQuotes.addElement(q);
        }
      }
    }
    return sortedQuotes;
  }

  /**
   * Add a quote to this model and mark the sorted list for rebuilding.
   *
   * @param quote
   */
  public final void addQuote(Trade quote) {
    synchronized (rawQuotes) {
      rawQuotes.addElement(quote);
      dirty = true;
    }
  }
	/**
	 * Returns 0 when either value is 0. Otherwise it returns volumn*base/max in long arithmetic,
	 * raised to at least 2: max 100, volumn 30, base 50 gives 15, while volumn 1 gives 2.
	 */
	public static int scaledValue(int max, long volumn, int base) {
		if (volumn == 0 || max == 0){
			return 0;
		} else {
			int result = new Float((float) (volumn * base / max))
					.intValue();
			if (result < 2) {
				result = 2;
			}
			return result;
		}
	}

}

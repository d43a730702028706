package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.DelimitedText;

/**
 * Record parsed from a pipe-delimited message.
 */
public final class TradeRecord {
    public int id;
    public String symbol;
    public String side;
    public String priceText;

    /** Parse fields from pipe-delimited message. */
    final void parse(final int tradeId, final String rawText) {
        id = tradeId;
        final DelimitedText dt = DelimitedText.create(rawText, '|');
        // Fields are read by position: tokens 1, 3 and 4 are skipped, and side follows the price
        // text.
        dt.nextToken();
        symbol = dt.nextToken();
        dt.nextToken();
        dt.nextToken();
        priceText = dt.nextToken();
        side = dt.nextToken();
    }

    /** Checks whether this record's number is newer than the latest one known to the news store. */
    public final boolean isUnsynced() {
        // A symbol already loaded in the news store is never unsynced.
        if (NewsStore.getInstance().isLoaded(symbol)) {
            return false;
        } else {
            int tradeCount;
            try {
                // A non-numeric symbol gives false. Only values strictly above getNewCount() count
                // as unsynced.
                tradeCount = Integer.parseInt(symbol);
                if (tradeCount > NewsStore.getInstance().getNewCount()) {
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}

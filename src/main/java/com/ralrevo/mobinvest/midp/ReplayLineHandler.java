package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.DelimitedText;

import java.util.Vector;

final class ReplayLineHandler implements MessageHandler {

	private final Vector results;

	ReplayLineHandler(ReplayFetchTask task, Vector results) {
		this.results = results;
	}

	/**
	 * The first field is skipped and the second becomes symbol. Every line adds one result,
	 * including empty ones.
	 */
	public void accept(String s) {
		StockQuote q = QuoteDetails.create();
		DelimitedText f = DelimitedText.create(s, '|');
		f.nextToken(); // dummy
		q.symbol = f.nextToken();
		q.load(f, true);
		results.addElement(q);
	}
}

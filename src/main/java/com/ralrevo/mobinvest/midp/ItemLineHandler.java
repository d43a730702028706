package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.DelimitedText;

final class ItemLineHandler implements MessageHandler {

	ItemLineHandler(HistoryFetcher fetcher) {
	}

	/**
	 * Empty lines are skipped. The fields are text2, open, close, volume and then the sort key. An
	 * empty sort key uses open as text, so 12.5 becomes "12.5".
	 */
	public void accept(String s) {
		if ("".equals(s)) {
			return;
		}
		DateKey key = new DateKey();
		DelimitedText f = DelimitedText.create(s, '|');
		key.text2 = f.nextToken();
		key.open = f.nextFloat();
		key.close = f.nextFloat();
		key.tag = f.nextInt();
		String s2 = f.nextToken();
		if (!"".equals(s2)) {
			key.setText(s2);
		} else {
			key.setText(String.valueOf(key.open));
		}
		StockQuoteManager.getSearchResults().addElement(key);
	}
}

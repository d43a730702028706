/*
 * A text message parsed from pipe-delimited tokens: a key, optional expiry text, a title and a
 * body. MessageStore fills recordId itself, because parse does not read it.
 */
package com.ralrevo.mobinvest.midp;

import java.util.Date;

import com.ralrevo.midp.DelimitedText;

public final class Message {

	int recordId;
	int key;
	String expiryText;
	Date expiry;
	public String title;
	public String body;

	/**
	 * expiryText holds the expiry date; empty text means no expiry.
	 */
	final void parse(DelimitedText tokens) {
		key = tokens.nextInt();
		expiryText = tokens.nextToken();
		// Only non-empty text is parsed, so expiry stays null when there is none, and MessageStore
		// treats null as never expiring.
		if (expiryText != null && !"".equals(expiryText)) {
			expiry = DelimitedText.parseDate(expiryText);
		}
		title = tokens.nextToken();
		body = tokens.nextToken();
	}
}

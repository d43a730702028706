package com.ralrevo.mobinvest.midp;

import java.util.Date;

import com.ralrevo.midp.DelimitedText;

public final class Message {

	int recordId;
	int key;
	String text;
	Date expiry;
	public String title;
	public String body;

	/**
	 * text doubles as the expiry date; empty text means no expiry.
	 */
	final void parse(DelimitedText tokens) {
		key = tokens.nextInt();
		text = tokens.nextToken();
		if (text != null && !"".equals(text)) {
			expiry = DelimitedText.parseDate(text);
		}
		title = tokens.nextToken();
		body = tokens.nextToken();
	}
}

package com.ralrevo.mobinvest.midp;

import java.util.Date;

import com.ralrevo.midp.PipeTokenizer;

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
	final void parse(PipeTokenizer tokens) {
		key = tokens.nextInt();
		text = tokens.nextToken();
		if (text != null && !"".equals(text)) {
			expiry = PipeTokenizer.parseDate(text);
		}
		title = tokens.nextToken();
		body = tokens.nextToken();
	}
}

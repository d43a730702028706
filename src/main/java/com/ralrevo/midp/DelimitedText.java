package com.ralrevo.midp;

import java.util.Calendar;
import java.util.Date;

/**
 * A simple tokenizer splitting a string at a separator char.
 */
public final class DelimitedText {
	/**
	 * The remaining input text.
	 * 
	 * @see #separator
	 */
	private String text;

	/**
	 * The character used to split tokens.
	 */
	private char separator;

	/**
	 * A shared instance of the DelimitedText class, handed out by reuse().
	 */
	private static final DelimitedText SHARED = new DelimitedText(null, ' ');

	/**
	 * Reuses the shared instance. The separator is always '|'; the given one is ignored. Not
	 * thread-safe.
	 * 
	 * @param text
	 *            Text to tokenize.
	 * @param sep
	 *            Ignored.
	 */
	public static DelimitedText reuse(final String text, final char sep) {
		// There is one shared instance, so each reuse call replaces the text of every tokenizer
		// earlier obtained from reuse.
		DelimitedText.SHARED.text = text;
		DelimitedText.SHARED.separator = '|';
		return DelimitedText.SHARED;
	}

	/**
	 * Creates a new tokenizer.
	 * 
	 * @param text
	 *            Text to tokenize.
	 * @param sep
	 *            The char separating the tokens.
	 */
	public static DelimitedText create(final String text, final char sep) {
		return new DelimitedText(text, sep);
	}

	/**
	 * Constructor. Hidden so that you use the static methods to get instances.
	 */
	private DelimitedText(final String text, final char sep) {
		this.text = text;
		this.separator = sep;
	}

	/**
	 * Gets the next token in the message.
	 * 
	 * @return the next token, or "" if there are none.
	 */
	public final String nextToken() {
		// Throws NullPointerException if the text is null.
		final int front = this.text.indexOf(this.separator);
		String ret;

		// Example: "a|b|" yields "a", then "b", then "" on every later call.
		if (front > -1) { // not at the end yet
			// get the stuff before the separator
			ret = this.text.substring(0, front);
			// and chop that off so the next one is at the beginning
			this.text = this.text.substring(front + 1);
		} else {
			ret = this.text;
			this.text = ""; // no more after this
		}

		return ret;
	}

	/**
	 * Gets the remainder of this tokenizer.
	 */
	public final String remainder() {
		return this.text;
	}

	/**
	 * Gets the next token parsed as an int.
	 * 
	 * @return the parsed value, or 0 if the data cannot be parsed.
	 */
	public final int nextInt() {

		final String s = this.nextToken();

		try {
			// An empty or non-numeric token gives 0, the same as the token "0".
			return Integer.parseInt(s);
		} catch (final NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Gets the next token parsed as a float.
	 * 
	 * @return the parsed value, or 0 if the token is empty or cannot be parsed.
	 */
	public final float nextFloat() {
		final String s = this.nextToken();
		if ("".equals(s)) {
			return 0.0f;
		}
		try {
			return Float.parseFloat(s);
		} catch (final NumberFormatException e) {
			return 0.0f;
		}
	}

	/*
	 * Parses a date of the form dd?mm?yy; returns null for other lengths.
	 */
	public static Date parseDate(String dateText) {
		// Characters 0-1 give the day and 6-7 a two-digit year plus 2000. Characters 2 and 5 are
		// not checked, and a non-numeric part throws NumberFormatException.
		if (dateText == null || dateText.length() != 8) {
			return null;
		}

		// The time-of-day fields keep the current time.
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.DATE, Integer.parseInt(dateText.substring(0, 2)));
		calendar.set(Calendar.MONTH, Integer.parseInt(dateText.substring(3, 5)) - 1);
		calendar.set(Calendar.YEAR, Integer.parseInt(dateText.substring(6, 8)) + 2000);
		return calendar.getTime();
	}

	public final boolean hasMore() {
		// Text holding only one separator, such as "|", counts as exhausted.
		if (this.text.length() > 0 && !String.valueOf(this.separator).equals(this.text)) {
			return true;
		}

		return false;
	}

	public final void skipToMarker() {
		// skip tokens up to and including the "PS" marker
		String token;
		// Consumes at least one token. It stops after consuming "PS" or when nothing remains.
		do {
			token = this.nextToken();
		} while (this.hasMore() && !"PS".equals(token));
	}
}

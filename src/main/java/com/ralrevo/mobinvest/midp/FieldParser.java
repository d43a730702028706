package com.ralrevo.mobinvest.midp;

/**
 * A piece of object that maps one-to-one corresponds to a text item in a target
 * server-data we would like to talk to. It is also responsible for parsing text
 * into a numeric value.
 */
public class FieldParser {

	public int tag;

	/**
	 * Raw text, as given to setText.
	 */
	private String text = "";
	private float value;

	/**
	 * Text that is not a number, such as "ATO" or "-", stores the value -1.
	 */
	public final void setText(String text) {
		this.text = text;
		try {
			value = Float.parseFloat(text);
		} catch (NumberFormatException e) {
			value = -1;
		}
	}

	public final String getText() {
		return text;
	}

	public final boolean isEmpty() {
		// Note that zero field.text.length() will yield the same result.
		return "".equals(text);
	}

	/**
	 * The market-order codes ATO, ATC and MP take marketPrice. Any other text returns the parsed
	 * value, or -1 if it was not a number.
	 */
	public final float resolve(float marketPrice) {
		if ("ATO".equals(text) || "ATC".equals(text) || "MP".equals(text)) {
			return marketPrice;
		}

		// In cases where the text is "-" or "SP ", this value will stand as
		// well.
		return value;
	}

	public final float getValue() {
		return value;
	}

	/**
	 * Valid means the text is non-null, non-empty and not a market-order code. Whether it parses
	 * as a number is not checked.
	 */
	public final boolean isValid() {
		// value == -1 may indicate empty string or "-" or "n/a" or ""SP "" or
		// any other non-parsable string.
		// ATO, ATC and MP take the market price, so they have no value of
		// their own.
		if (text != null && !text.equals("") && !text.equals("ATO") && !text.equals("ATC") && !text.equals("MP")) {
			return true;
		}
		return false;
	}

}

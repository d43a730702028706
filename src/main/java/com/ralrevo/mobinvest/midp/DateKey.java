package com.ralrevo.mobinvest.midp;

/**
 * Dated entry with open and close values.
 */
public final class DateKey extends FieldParser {
	public float open;
	public float close;
	/** Date text in dd/mm/yy format */
	public String text2 = "";

	public int recordId;

	/**
	 * Formats the date for sorting by year then month then day, e.g.
	 * 080120 for 20/01/08.
	 */
	final String getSortKey() {
		// text2 must be at least 8 characters long, or substring throws; the default empty text2
		// does. The zero-padded fields make string order match date order.
		final String day = text2.substring(0, 2);
		final String month = text2.substring(3, 5);
		final String year = text2.substring(6, 8);
		return new StringBuffer(year).append(month).append(day).toString();
	}
}

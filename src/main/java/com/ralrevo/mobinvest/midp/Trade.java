/*
 * A recorded trade that extends PriceValue with an id, date text, amount and unit price;
 * Position.save writes these fields to a record store.
 */
package com.ralrevo.mobinvest.midp;

public final class Trade extends PriceValue {

	public int id;
	public String date = "";
	public float amount;
	public float unitPrice;
	
	public Trade() {
	}

	/**
	 * Expects dd?mm?yy with separators at indexes 2 and 5 and returns yymmdd, which sorts by date
	 * as text; a date shorter than eight characters, including the empty default, throws
	 * StringIndexOutOfBoundsException.
	 */
	final String getSortKey() {
		String day = date.substring(0, 2);
		String month = this.date.substring(3, 5);
		String year = this.date.substring(6, 8);
		return new StringBuffer(year).append(month).append(day).toString();
	}
}

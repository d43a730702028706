/*
 * A portfolio holding that reads itself from pipe-delimited tokens and writes itself back as
 * pipe-joined bytes. The average cost passes through roundPrice each time it is parsed or set, so
 * the stored value never keeps more than two decimal digits of its text form.
 */
package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.DelimitedText;

public final class Holding {

	public int id;
	public String symbol;
	public int quantity;
	private float averageCost;
	public float gain;

	/**
	 * Fields are written in the order parse reads them: id, symbol, quantity, averageCost, gain.
	 */
	final byte[] serialize() {
		return new StringBuffer(String.valueOf(id)).append("|").append(symbol).append("|").append(quantity).append("|").append(averageCost)
				.append("|").append(gain).toString().getBytes();
	}

	public final void parse(DelimitedText tokens) {
		id = tokens.nextInt();
		symbol = tokens.nextToken();
		quantity = tokens.nextInt();
		averageCost = tokens.nextFloat();
		averageCost = roundPrice(averageCost);
		gain = tokens.nextFloat();
	}

	public final void setAverageCost(float averageCost) {
		this.averageCost = roundPrice(averageCost);
	}

	// truncates the decimal text to at most two digits
	private static float roundPrice(float rawPrice) {
		String priceString = String.valueOf(rawPrice);
		int dotIdx = priceString.indexOf(".");
		// Text shorter than five characters, such as "1.5", comes back unchanged; "12.345" has its
		// dot at 2 and length 6, so it is cut to "12.34".
		if (dotIdx < 0 || priceString.length() < 5) {
			return rawPrice;
		}
		if (priceString.length() - dotIdx > 2) {
			priceString = priceString.substring(0, dotIdx + 3);
		} else {
			priceString = priceString.substring(0, dotIdx + 2);
		}
		return Float.parseFloat(priceString);
	}
	
	public final float getAverageCost() {
		return averageCost;
	}
}

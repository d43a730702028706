package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.DelimitedText;

public final class Quote {

	public int id;
	public String symbol;
	public int quantity;
	private float averageCost;
	public float gain;

	/**
	 * Fields are joined with '|' in the same order that readFrom reads them.
	 */
	final byte[] toBytes() {
		return new StringBuffer(String.valueOf(id)).append("|").append(symbol).append("|").append(quantity).append("|")
				.append(averageCost).append("|").append(gain).toString().getBytes();
	}

	public final void readFrom(DelimitedText f) {
		id = f.nextInt();
		symbol = f.nextToken();
		quantity = f.nextInt();
		averageCost = f.nextFloat();
		averageCost = truncate(averageCost);
		gain = f.nextFloat();
	}

	public final void setAverageCost(float r) {
		averageCost = truncate(r);
	}

	public final float getAverageCost() {
		return averageCost;
	}

	/**
	 * Cuts the value to two decimals without rounding, and only when its text has at least 5
	 * characters. For example, 1.234 gives "1.234", which becomes "1.23".
	 */
	private static float truncate(float r) {
		String s = String.valueOf(r);
		int pos = s.indexOf(".");
		if (pos < 0) {
			return r;
		}
		if (s.length() < 5) {
			return r;
		}
		if (s.length() - pos > 2) {
			s = s.substring(0, pos + 2 + 1);
		} else {
			s = s.substring(0, pos + 1 + 1);
		}
		return Float.parseFloat(s);
	}
}

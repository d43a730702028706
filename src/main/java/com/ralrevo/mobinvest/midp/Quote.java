package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.DelimitedText;

public final class Quote {

	public int quantity;
	public String symbol;
	public int period;
	private float ratio;
	public float value;

	/**
	 * Fields are joined with '|' in the same order that readFrom reads them.
	 */
	final byte[] toBytes() {
		return new StringBuffer(String.valueOf(quantity)).append("|").append(symbol).append("|").append(period).append("|")
				.append(ratio).append("|").append(value).toString().getBytes();
	}

	public final void readFrom(DelimitedText f) {
		quantity = f.nextInt();
		symbol = f.nextToken();
		period = f.nextInt();
		ratio = f.nextFloat();
		ratio = truncate(ratio);
		value = f.nextFloat();
	}

	public final void setRatio(float r) {
		ratio = truncate(r);
	}

	public final float getRatio() {
		return ratio;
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

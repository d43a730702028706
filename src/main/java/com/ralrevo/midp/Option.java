package com.ralrevo.midp;

/**
 * Data class encapsulating the label and value for an option.
 */
public final class Option {
	/**
	 * Plain public fields with no validation. index stays -1 until assigned.
	 */
	public String value;
	public String label;
	/**
	 * Index of this option, -1 if not set.
	 */
	public int index = -1;
}

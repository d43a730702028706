package com.ralrevo.mobinvest.midp;

/**
 * Pairs a name with a count; both fields are public and mutable.
 */
public final class NamedCount {

	public String name;
	public int count;

	public NamedCount(String name, int count) {
		this.name = name;
		this.count = count;
	}

}

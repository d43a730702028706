package com.ralrevo.mobinvest.midp;

/**
 * Pairs a record store name with a record id; both fields are public and mutable.
 */
public final class NamedCount {

	public String name;
	public int recordId;

	public NamedCount(String name, int recordId) {
		this.name = name;
		this.recordId = recordId;
	}

}

package com.ralrevo.mobinvest.midp;

/**
 * A reference to a record stored in a RecordStore.
 */
public final class RecordRef {

	private String storeName;
	private int recordId;

	/**
	 * A record is identified by store name plus record id, because ids are only unique within one
	 * store.
	 */
	public RecordRef(String name, int id) {
		storeName = name;
		recordId = id;
	}

	public final String getStoreName() {
		return storeName;
	}

	public final int getRecordId() {
		return recordId;
	}

}

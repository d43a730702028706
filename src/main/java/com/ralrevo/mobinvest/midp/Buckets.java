package com.ralrevo.mobinvest.midp;

/**
 * Holds a record id and seven integer values.
 */
public final class Buckets {
    /** RMS record id of the stored line. */
    int recordId;
    /** The seven values. */
    public int[] counts = new int[7];
}

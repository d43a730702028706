package com.ralrevo.mobinvest.midp;

/**
 * Holds an index and seven integer values.
 */
public final class Buckets {
    /** Current index. */
    int index;
    /** The seven values. */
    public int[] counts = new int[7];
}

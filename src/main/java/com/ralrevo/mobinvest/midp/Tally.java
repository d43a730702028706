/*
 * Holds an array of seven int buckets and an int recordId.
 */
package com.ralrevo.mobinvest.midp;

public final class Tally {

  public int[] buckets = new int[7];

  int recordId;
}

/*
 * Plain data holder for one list row's index, title and summary; index starts at -1.
 */
package com.ralrevo.midp;

public final class ListEntry {

	public int index = -1;
	
	public String title, summary;
	
}

/*
 * Record pairing a Dialog with its x, y, width and height box.
 */
package com.ralrevo.midp;

final class Placement {

	Dialog item;
	
	int x, y, width, height;
	
}

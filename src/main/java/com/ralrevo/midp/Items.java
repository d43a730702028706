/*
 * Holds one shared exit menu action, created when the class loads.
 */
package com.ralrevo.midp;

public final class Items {

	public static final MenuAction EXIT_ITEM = new ExitCommand();

}

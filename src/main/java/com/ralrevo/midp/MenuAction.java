package com.ralrevo.midp;

/**
 * A Runnable with a label shown for it on the menu or soft key.
 */
public interface MenuAction extends Runnable {
    String getLabel();
}

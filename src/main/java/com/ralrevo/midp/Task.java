package com.ralrevo.midp;

/**
 * Marker interface for runnable tasks.
 */
public interface Task extends Runnable {

}

/*
 * Adds no members to MenuAction; BackItem implements it to serve as a menu entry.
 */
package com.ralrevo.midp;

public interface MenuItem extends MenuAction {
}

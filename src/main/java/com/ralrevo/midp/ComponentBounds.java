package com.ralrevo.midp;

/**
 * Position and size of a selectable screen; fields have package access.
 */
public final class ComponentBounds {
	SelectableScreen component;

	int left;

	int top;

	int width;

	int height;
}

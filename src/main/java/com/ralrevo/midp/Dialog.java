/*
 * Abstract untitled screen that takes its size from the popup size, re-lays itself out through the
 * subclass, and permits activation only once the subclass reports done.
 */
package com.ralrevo.midp;

public abstract class Dialog extends SelectableScreen {

	public int dialogWidth;
	public int dialogHeight;
	
	public final String getTitle() {
		return null;
	}

	public final void setSize(int width, int height) {
		dialogWidth = width;
		dialogHeight = height;
		onLayout();
	}
	
	protected final void onPopupSized() {
		setSize(popupWidth, popupHeight);
	}

	protected final boolean canActivate() {
		return tryClose();
	}

	protected abstract void onLayout();

	protected abstract boolean isDone();

	/**
	 * The active multi-tap field is cleared only on success, so it stays set while the dialog is
	 * unfinished.
	 */
	public final boolean tryClose() {
		if (isDone()) {
			MultiTapField.clearActive();
			return true;
		}
		return false;
	}
}

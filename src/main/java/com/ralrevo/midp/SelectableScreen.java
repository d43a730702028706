package com.ralrevo.midp;

public abstract class SelectableScreen extends Screen {
	public int cursorX;

	public int cursorY;

	/**
	 * onCursorMoved is always called, even if the position is unchanged.
	 */
	public final void setCursor(final int cursorX, final int cursorY) {
		this.cursorX = cursorX;
		this.cursorY = cursorY;
		onCursorMoved();
	}

	protected abstract void onCursorMoved();

	/**
	 * On success the active text editor is cleared; otherwise nothing changes.
	 */
	public final boolean activate() {
		if (canActivate()) {
			TextEditor.clearActive();
			return true;
		}
		return false;
	}

	protected abstract boolean canActivate();

	public String getTitle() {
		return null;
	}

}

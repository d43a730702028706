package com.ralrevo.midp;

public abstract class SelectableScreen extends Screen {
	public int popupWidth;

	public int popupHeight;

	/**
	 * onPopupSized is always called, even if the size is unchanged.
	 */
	public final void setPopupSize(final int popupWidth, final int popupHeight) {
		this.popupWidth = popupWidth;
		this.popupHeight = popupHeight;
		onPopupSized();
	}

	protected abstract void onPopupSized();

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

package com.ralrevo.midp;

final class CursorBlinker implements Runnable {

	private boolean visible = false;

	CursorBlinker(final Object owner) {
	}

	/**
	 * Ticks every 500 ms while an editor is active. With none active, it waits on TextEditor's
	 * lock until notified.
	 */
	public final void run() {
		while (true) {
			try {
				Thread.sleep(500);
				if (TextEditor.getActive() != null) {
					if (TextEditor.isPending(TextEditor.getActive())) {
						// Going from visible to hidden calls resetPending(false) and resetCycle(0)
						// on the editor.
						if (this.visible) {
							TextEditor.resetPending(TextEditor.getActive(),
									false);
							TextEditor.resetCycle(TextEditor.getActive(), 0);
						}
						this.visible = !this.visible;
					}
					JnvMIDlet.getCanvas().repaint();
				} else {
					synchronized (TextEditor.getLock()) {
						TextEditor.getLock().wait();
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}
}

package com.ralrevo.midp;

/**
 * Repaints the top strip of the canvas while tasks are pending.
 */
final class QueueWatcher extends Thread {

	private JnvMIDlet midlet;

	private MainCanvas canvas;

	QueueWatcher(final JnvMIDlet midlet, final MainCanvas canvas) {
		this.midlet = midlet;
		this.canvas = canvas;
	}

	public final void run() {
		while (true) {
			// With an empty queue, waits up to 15 s for addTask or TaskRunner to notify.
			if (JnvMIDlet.getPendingTasks(this.midlet).size() == 0) {
				try {
					synchronized (JnvMIDlet.getPendingTasks(this.midlet)) {
						JnvMIDlet.getPendingTasks(this.midlet).wait(15000L);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Repaints the top MainCanvas.topBarHeight rows every 150 ms, about 6 times a second,
			// until the list empties.
			while (JnvMIDlet.getPendingTasks(this.midlet).size() > 0) {
				this.canvas.repaint(0, 0, this.canvas.getWidth(),
						MainCanvas.topBarHeight);
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

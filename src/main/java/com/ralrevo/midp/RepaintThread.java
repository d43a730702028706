/*
 * Endless loop that waits on the pending-task list, for up to 15 seconds or until notified, when
 * no tasks are pending. While any task remains pending, it repaints only the top bar every 150 ms.
 */
package com.ralrevo.midp;

final class RepaintThread extends Thread {
	
	private MainCanvas canvas;

	private JnvMIDlet midlet;

	RepaintThread(JnvMIDlet m, MainCanvas c) {
		super();
		midlet = m;
		canvas = c;
	}
	
	public void run() {
		while (true) {
			if (JnvMIDlet.getPendingTasks(midlet).size() == 0) {
				try {
					synchronized (JnvMIDlet.getPendingTasks(midlet)) {
						JnvMIDlet.getPendingTasks(midlet).wait(15000);
					}
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
			
			while (JnvMIDlet.getPendingTasks(midlet).size() > 0) {
				// Only the top bar is repainted while tasks are pending
				canvas.repaint(0, 0, canvas.getWidth(),
						MainCanvas.topBarHeight);
				// repaint interval
				try {
					Thread.sleep(150);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}

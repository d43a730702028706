package com.ralrevo.midp;

final class TaskRunner implements Runnable {
	private JnvMIDlet midlet;

	private final Task task;

	TaskRunner(final JnvMIDlet midlet, final Task task) {
		this.midlet = midlet;
		this.task = task;
	}

	/**
	 * Runs the task on this thread. Then, even if the task failed, under the list's lock, it
	 * removes the task, notifies QueueWatcher, clears MainCanvas.status and repaints.
	 */
	public final void run() {
		try {
			this.task.run();
		} finally {
			synchronized (JnvMIDlet.getPendingTasks(this.midlet)) {
				JnvMIDlet.getPendingTasks(this.midlet).removeElement(this.task);
				JnvMIDlet.getPendingTasks(this.midlet).notifyAll();
				MainCanvas.status = null;
				JnvMIDlet.getCanvasOf(this.midlet).repaint();
			}
		}
	}
}

/*
 * Runs the wrapped task, then, holding the pending-task list's lock, removes it from that list,
 * wakes any thread waiting on the list, clears the canvas status and repaints.
 */
package com.ralrevo.midp;

final class CommandTask implements Runnable {

	private final Task command;

    private JnvMIDlet midlet;
	
	CommandTask(JnvMIDlet midlet, Task command) {
        this.midlet = midlet;
		this.command = command;
	}

	public void run() {
	    command.run();
		synchronized (JnvMIDlet.getPendingTasks(this.midlet)) {
		    JnvMIDlet.getPendingTasks(this.midlet).removeElement(command);
	        JnvMIDlet.getPendingTasks(this.midlet).notifyAll();
	       
	        // Clear the overridden title
	        MainCanvas.status = null;
	        
	        JnvMIDlet.getCanvasOf(midlet).repaint();
	    }
	}

}

package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Task;


/**
 * Task that refreshes the news store and repaints the screen.
 */
final class RefreshTask implements Task {

	private NewsStore owner;

	RefreshTask(NewsStore owner) {
		this.owner = owner;
	}

	public final void run() {
		// The screen is repainted after the fetch whether or not it succeeded.
		owner.fetchBody();
		JnvMIDlet.getCanvas().repaint();
	}
}

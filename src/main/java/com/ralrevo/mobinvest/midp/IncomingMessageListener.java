package com.ralrevo.mobinvest.midp;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

final class IncomingMessageListener implements MessageListener {

	/**
	 * Each notification starts its own thread, so this callback never blocks on receive().
	 */
	public void notifyIncomingMessage(MessageConnection c) {
		MessageReceiver r = new MessageReceiver(this, c);
		r.start();
	}

}

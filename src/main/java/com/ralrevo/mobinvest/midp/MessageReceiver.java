package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.DelimitedText;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Handles one message per thread and drops anything that is not a text message. Each
 * newline-separated line goes to Portfolio.handleAlertMessage.
 */
final class MessageReceiver extends Thread {

	private final MessageConnection c;

	MessageReceiver(IncomingMessageListener listener, MessageConnection c) {
		this.c = c;
	}

	public void run() {
		try {
			Message m = c.receive();
			if (!(m instanceof TextMessage)) {
				return;
			}

			TextMessage tm = (TextMessage) m;
			String text = tm.getPayloadText();
			DelimitedText f = DelimitedText.create(text, '\n');
			while (f.hasMore()) {
				String s = f.nextToken();
				Portfolio.handleAlertMessage(s);
			}
		} catch (InterruptedIOException e) {
		} catch (IOException e) {
		}
	}
}

/*
 * Keeps the "messages" record store and a static Vector of Message objects loaded from it once.
 * getMessages fills the cache on its first call, creating the store if absent and deleting stored
 * records whose expiry has passed. addMessage parses new text, appends it to the cache and stores
 * it with its record id first. deleteMessages removes stored records by key. Each method opens the
 * store itself and closes it through close in a finally block.
 */
package com.ralrevo.mobinvest.midp;

import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import com.ralrevo.midp.DelimitedText;

public final class MessageStore {

	/**
	 * Filled by the first getMessages call and never reset; later calls return the same Vector.
	 */
	private static Vector messages = null;

	public static Vector getMessages() {
		if (messages != null) {
			return messages;
		}
		// The cache is assigned before loading, so after a store failure it stays an empty,
		// non-null Vector and is not loaded again.
		messages = new Vector();
		RecordStore msgStore = null;
		try {
			try {
				// The store is opened without create first, and created only when it is missing,
				// which yields an empty store.
				msgStore = RecordStore.openRecordStore("messages", false);
			} catch (RecordStoreNotFoundException e) {
				try {
					msgStore = RecordStore.openRecordStore("messages", true);
				} catch (RecordStoreException e1) {
					e1.printStackTrace();
				}
			}
			if (msgStore != null) {
				RecordEnumeration msgEnum = msgStore.enumerateRecords(null, null, false);
				while (msgEnum.hasNextElement()) {
					byte[] data = msgEnum.nextRecord();
					Message message = new Message();
					// Each record starts with its own record id, read here before Message.parse
					// takes the key, expiry, title and body.
					DelimitedText tokens = DelimitedText.create(new String(data), '|');
					message.recordId = tokens.nextInt();
					message.parse(tokens);
					messages.addElement(message);
				}
				msgEnum.destroy();
				// Expired messages are deleted from the store but stay in the cached Vector.
				long now = System.currentTimeMillis();
				Message msg;
				for (int i = 0; i < messages.size(); i++) {
					msg = (Message) messages.elementAt(i);
					if (msg.expiry != null && msg.expiry.getTime() < now) {
						msgStore.deleteRecord(msg.recordId);
					}
				}
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			close(msgStore);
		}
		return messages;
	}

	/**
	 * body carries key, expiry, title and body in pipe-delimited form; the message is cached
	 * before the store write, so if that write fails it stays cached with recordId 0.
	 */
	public static Message addMessage(String body) {
		Message message = new Message();
		DelimitedText lexer = DelimitedText.create(body, '|');
		message.parse(lexer);
		if (messages == null) {
			getMessages();
		}
		messages.addElement(message);
		RecordStore store = null;
		try {
			// Opened without create, so this depends on getMessages having created the store.
			store = RecordStore.openRecordStore("messages", false);
			// The id is read before addRecord so that it can be written into the record itself;
			// later deletes use this stored value.
			message.recordId = store.getNextRecordID();
			// Field order matches what getMessages reads back: recordId, key, expiryText, title, body.
			String data = new StringBuffer(String.valueOf(message.recordId)).append("|").append(message.key)
					.append("|").append(message.expiryText).append("|").append(message.title)
					.append("|").append(message.body).toString();
			byte[] bytes = data.getBytes();
			store.addRecord(bytes, 0, bytes.length);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
		return message;
	}

	/**
	 * Deletes stored records with a matching key but leaves them in the cached list; a bad number
	 * is only printed.
	 */
	public static void deleteMessages(String keyString) {
		RecordStore store = null;
		try {
			// A non-numeric keyString throws NumberFormatException, which the general handler
			// below prints, and nothing is deleted.
			int key = Integer.parseInt(keyString);
			getMessages();
			store = RecordStore.openRecordStore("messages", false);
			Message message;
			for (int i = 0; i < messages.size(); i++) {
				message = (Message) messages.elementAt(i);
				if (message.key == key) {
					try {
						store.deleteRecord(message.recordId);
					} catch (InvalidRecordIDException e) {
						// Deleted before: expired while loading, or by an earlier delete.
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	/** Closes a store that was opened; a failure to close is only printed. */
	private static void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
}

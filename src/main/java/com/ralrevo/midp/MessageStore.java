package com.ralrevo.midp;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Messages persist in the "messages" store as "recordId|senderId|date|title|body", with one
 * process-wide cache.
 */
public final class MessageStore {
    public static Vector loadMessages() {
        // Loaded once; every later call returns the same Vector, which callers share.
        if (cache != null) {
            return cache;
        }
        
        // The cache is assigned before the store is read, so a failed load leaves an empty cache
        // that is never retried.
        cache = new Vector();
        try {
            RecordStore recordStore = null;
            try {
                recordStore = RecordStore.openRecordStore("messages", false);
            } catch (RecordStoreNotFoundException e) {
                try {
                    // A missing store is created empty.
                    recordStore = RecordStore.openRecordStore("messages", true);
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
            if (recordStore != null) {
                RecordEnumeration enumeration;
                enumeration = recordStore.enumerateRecords(null, null, false);
                while (enumeration.hasNextElement()) {
                    byte[] data;

                    data = enumeration.nextRecord();
                    StoredMessage message = new StoredMessage();
                    String dataString = new String(data);
                    DelimitedText dt = DelimitedText.create(dataString, '|');
                    message.recordId = dt.nextInt();
                    message.load(dt);
                    cache.addElement(message);
                }
                long now = System.currentTimeMillis();
                for (int i = 0;i < MessageStore.cache.size(); i++) {
                    StoredMessage aMessage = (StoredMessage)MessageStore.cache.elementAt(i);
                    // Messages dated before now are deleted from the store but stay in the cache
                    // for this run.
                    if (aMessage.date != null && aMessage.date.getTime() < now) {
                        recordStore.deleteRecord(aMessage.recordId);
                    }
                }
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return cache;
    }

    /**
     * messageText has no record id: "senderId|date|title|body", e.g. "1||About|text" from
     * setSetting. Fields before body must not contain '|'.
     */
    public static StoredMessage addMessage(final String messageText) {
        StoredMessage message = new StoredMessage();
        message.load(DelimitedText.create(messageText, '|'));
        if (MessageStore.cache == null) {
            MessageStore.loadMessages();
        }
        // The message is added to the cache before writing, so it is listed even if the write
        // fails.
        cache.addElement(message);
        try {
            RecordStore recordStore;
            // Opened without creating; this relies on loadMessages having created the store.
            recordStore = RecordStore.openRecordStore("messages", false);
            // The id is taken before addRecord so the stored text begins with its own record id.
            message.recordId = recordStore.getNextRecordID();
            StringBuffer recText = new StringBuffer();
            recText.append(message.recordId);
            recText.append('|');
            recText.append(message.senderId);
            recText.append('|');
            recText.append(message.dateText);
            recText.append('|');
            recText.append(message.title);
            recText.append('|');
            recText.append(message.body);
            byte[] data = recText.toString().getBytes();
            recordStore.addRecord(data, 0, data.length);
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * senderId must parse as an int; a bad value is caught and nothing is deleted. Only store
     * records are removed; cached messages stay for this run.
     */
    public static void deleteMessagesBySender(final String senderId) {
        try {
            int sender = Integer.parseInt(senderId);
            if (MessageStore.cache == null) {
                MessageStore.loadMessages();
            }
            RecordStore rs = RecordStore.openRecordStore("messages", false);

            for (int i = 0; i < MessageStore.cache.size(); i++) {
                 StoredMessage message = (StoredMessage)cache.elementAt(i);

                 if (message.senderId == sender) {
                     rs.deleteRecord(message.recordId);
                 }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Vector cache = null;
}

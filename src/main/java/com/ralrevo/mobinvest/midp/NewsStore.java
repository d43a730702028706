package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.AppException;
import com.ralrevo.midp.AppFailureException;
import com.ralrevo.midp.DelimitedText;
import com.ralrevo.midp.JnvMIDlet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Stores and manages stock-related news items that have been received by the
 * phone.
 */
public final class NewsStore {

	private static NewsStore instance;

	private Vector records = new Vector(); // <RecordRef>
	private int maxRecordId;
	private int newCount;
	private Vector loadedKeys = new Vector(); // <String>

	private String currentKey;
	private String body;
	private String title;

	private int storeIndex;
	private String storeName;

	/**
	 * Reads the active store index from settings; a missing or non-numeric setting falls back to
	 * store 0.
	 */
	private NewsStore() {
		String s = JnvMIDlet.getInstance().getSetting("newsstoreIndex", "0");
		try {
			storeIndex = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			storeIndex = 0;
		}
		storeName = "news" + storeIndex;

		// Stores are loaded newest first. The walk goes down from storeIndex and wraps from 0 to
		// 4, so index 2 loads news2, news1, news0, news4, news3.
		int i = storeIndex;
		do {
			loadStore("news" + i);
			i--;
			if (i < 0) {
				i = 4;
			}
		} while (i != storeIndex);
	}

	/**
	 * Adds a RecordRef for every non-null record in the named store, and a store that does not
	 * exist is skipped. maxRecordId keeps the highest numeric second '|' field, and ids that are
	 * not numbers are ignored.
	 */
	private void loadStore(String name) {
		RecordStore h = null;
		try {
			try {
				h = RecordStore.openRecordStore(name, false);
			} catch (RecordStoreNotFoundException e) {
				return;
			}
			RecordEnumeration re = h.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				byte[] bs = h.getRecord(id);
				if (bs == null) {
					continue;
				}
				String line = new String(bs);

				DelimitedText f = DelimitedText.reuse(line, '|');
				records.addElement(new RecordRef(name, id));

				f.nextToken(); // dummy
				String sid = f.nextToken();
				try {
					int nid = Integer.parseInt(sid);
					if (nid > maxRecordId) {
						maxRecordId = nid;
					}
				} catch (NumberFormatException e) {
				}
			}
			newCount = maxRecordId;
		} catch (RecordStoreException e) {
		} finally {
			try {
				if (h != null) {
					h.closeRecordStore();
				}
			} catch (RecordStoreException e1) {
			}
		}
	}

	/**
	 * Only the first call has an effect. getInstance returns null until this has run.
	 */
	public static void initialize() {
		if (instance != null) {
			return;
		}
		instance = new NewsStore();
	}

	public static NewsStore getInstance() {
		return instance;
	}

	public final String getMaxRecordId() {
		return String.valueOf(maxRecordId);
	}

	/**
	 * Drops the four-character prefix, as in "_NH|", before storing. A store holds at most 10
	 * records; when it is full, the next store in the rotation is used. The new ref goes to the
	 * front of records, so loadRecent returns it first.
	 */
	final void storeNews(String s) {
		String line = s.substring(4);
		TradeRecord t = new TradeRecord();
		t.parse(0, line);
		RecordStore h = null;
		try {
			byte[] bs = line.getBytes("UTF-8");
			h = RecordStore.openRecordStore(storeName, true);
			if (h.getNumRecords() >= 10) {
				// The full store is closed before storeName changes, because the handle is
				// reopened under the new name.
				h.closeRecordStore();
				rotateStore();
				h = RecordStore.openRecordStore(storeName, true);
			}
			t.id = h.addRecord(bs, 0, bs.length);
		} catch (UnsupportedEncodingException e) {
		} catch (RecordStoreException e) {
		} finally {
			try {
				if (h != null) {
					h.closeRecordStore();
				}
			} catch (RecordStoreException e1) {
			}
		}
		records.insertElementAt(new RecordRef(storeName, t.id), 0);
		try {
			int nid = Integer.parseInt(t.symbol);
			if (nid > maxRecordId) {
				maxRecordId = nid;
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Steps the index 0..4 and wraps from 4 to 0. The store at the new index is deleted so it
	 * starts empty, which drops the oldest news. A missing store is fine. The new index is saved
	 * first, so the next start loads and fills from it.
	 */
	private void rotateStore() {
		storeIndex += 1;
		if (storeIndex >= 5) {
			storeIndex = 0;
		}
		storeName = "news" + storeIndex;

		try {
			JnvMIDlet.getInstance().setSetting("newsstoreIndex", String.valueOf(storeIndex));
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * Keeps the order of records. Refs whose record can't be read or parsed are left out.
	 */
	public final Vector loadRecent() {
		Vector r = new Vector();
		for (int i = 0; i < records.size(); i++) {
			RecordRef ref = (RecordRef) records.elementAt(i);
			String name = ref.getStoreName();
			int id = ref.getRecordId();
			TradeRecord t = loadNews(id, name);
			if (t != null) {
				r.addElement(t);
			}
		}
		return r;
	}

	/**
	 * Returns null for an empty record, a missing store or record, or a decoding failure.
	 */
	private static TradeRecord loadNews(int id, String name) {
		RecordStore h = null;
		try {
			h = RecordStore.openRecordStore(name, false);
			byte[] bs = h.getRecord(id);
			if (bs == null || bs.length == 0) {
				return null;
			}
			String line;
			try {
				line = new String(bs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return null;
			}

			TradeRecord t = new TradeRecord();
			t.parse(id, line);
			return t;
		} catch (RecordStoreException e) {
			return null;
		} finally {
			try {
				if (h != null) {
					h.closeRecordStore();
				}
			} catch (RecordStoreException e1) {
			}
		}
	}

	/**
	 * Selecting the current key again does nothing. Otherwise body is cleared, so getDisplayText
	 * returns null until the queued fetch finishes.
	 */
	public final void select(String key, String title0) {
		if (currentKey != null && currentKey.equals(key)) {
			return;
		}
		body = null;
		currentKey = key;
		title = title0;

		JnvMIDlet.getInstance().addTask(new RefreshTask(this));
	}

	/**
	 * Body lines are joined with "\n". The key is added to loadedKeys only on success; on failure
	 * a message is shown, body stays null and the key is dropped, so selecting it again retries.
	 */
	final void fetchBody() {
		try {
			Vector lines = new Vector();
			String params = "&newsId=" + currentKey;
			StockQuoteManager.sendRequest(true, "getNewsBody", params, new LineCollector(this, lines), true);

			StringBuffer b = new StringBuffer();
			for (int i = 0; i < lines.size(); i++) {
				if (i > 0) {
					b.append("\n");
				}
				b.append((String) lines.elementAt(i));
			}
			body = b.toString();

			loadedKeys.addElement(currentKey);
			JnvMIDlet.getCanvas().repaint();
		} catch (IOException e) {
			currentKey = null;
			JnvMIDlet.getCanvas().showMessage("News loading failed");
		} catch (AppFailureException e) {
			currentKey = null;
			JnvMIDlet.getCanvas().showMessage("Security failure");
		} catch (AppException e) {
			currentKey = null;
			JnvMIDlet.getCanvas().showMessage(e.getMessage());
		}
	}

	final boolean isLoaded(String newsId) {
		return loadedKeys.contains(newsId);
	}

	public final String getDisplayText() {
		if (body == null) {
			return null;
		}
		return title + " \n \n " + body;
	}

	public final int getNewCount() {
		return newCount;
	}

}

package com.ralrevo.midp;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Base MIDlet. It owns the single canvas, the pending task list and the settings cache, and
 * exposes itself through static getters.
 */
public abstract class JnvMIDlet extends MIDlet {

	private int status = 0;

	private Vector pendingTasks = new Vector();

	private Hashtable settingsCache = new Hashtable();

	private QueueWatcher queueThread;

	private MainCanvas canvas;

	public JnvMIDlet(final int barColor, final int backgroundColor) {
		// This is set first, and the canvas before the start screen, because screens call
		// JnvMIDlet.getCanvas() (for example from setCommand in their constructors).
		instance = this;
		this.canvas = new MainCanvas(barColor, backgroundColor);
		Screen homeScreen = createStartScreen();
		// A null start screen is allowed; showScreen is then not called.
		if (homeScreen != null) {
			canvas.showScreen(homeScreen);
		}
	}

	public static JnvMIDlet getInstance() {
		return instance;
	}

	public static boolean isDebug() {
		// The setting is read once and cached for the life of the class, so later changes to
		// "j2me_command" are not seen. Only "true", in any letter case, turns debug on.
		if (debugFlag == null) {
			String debugValue = instance.getSetting("j2me_command", null);
			debugFlag = new Boolean("true".equalsIgnoreCase(debugValue));
		}

		return debugFlag.booleanValue();
	}

	protected abstract String getAboutText();

	protected abstract void onReady();

	protected abstract Screen createStartScreen();

	public static MainCanvas getCanvas() {
		return instance.canvas;
	}

	public static MainCanvas getMainScreen() {
		return getCanvas();
	}

	protected final void startApp() {
		// The canvas is made current on every call. The worker threads start only on the first
		// call, guarded by queueThread.
		Display display = Display.getDisplay(this);
		display.setCurrent(canvas);
		if (queueThread == null) {
			StartupThread startup;
			queueThread = new QueueWatcher(this, canvas);
			queueThread.start();
			startup = new StartupThread(this);
			startup.start();
		}
	}

	protected void destroyApp(final boolean arg0) {
	}

	protected void pauseApp() {
	}

	// 2 while tasks are pending, 0 otherwise
	public final int getTaskState() {
		if (pendingTasks.size() > 0) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * The task is added under the list's lock to wake QueueWatcher, then run on its own thread.
	 * TaskRunner removes it when done.
	 */
	public final void addTask(final Task task) {
		synchronized (pendingTasks) {
			pendingTasks.addElement(task);
			pendingTasks.notifyAll();
		}

		new Thread(new TaskRunner(this, task)).start();
	}

	public void onMessage(final String message) {
	}

	public boolean handleKey(final int keyCode) {
		return false;
	}
	
	/**
	 * Lookup order is the stored setting, then the application property (trimmed), then
	 * defaultValue. Stored values are returned untrimmed.
	 */
	public final String getSetting(final String label, final String defaultValue) {
		Option option = (Option) settingsCache.get(label);
		if (option != null) {
			return option.value;
		}
		String value = this.getAppProperty(label);
		if (value != null) {
			return value.trim();
		}
		return defaultValue;
	}

	public final String getVersion() {
		return this.getAppProperty("MIDlet-Version");
	}

	/**
	 * Each label is stored as one "index|label|value" record, e.g. "7|reg.status|unregistered".
	 * Labels and values must not contain '|', which loadSettings splits on.
	 */
	public final synchronized void setSetting(final String label, final String value) throws RecordStoreException {
		if (label == null) {
			System.out.println("Setting name can not be null");
			return;
		}

		Option option;
		int optionIndex;
		RecordStore recordStore;

		// The store is opened without creating it, so this throws until loadSettings has created
		// the store.
		recordStore = RecordStore.openRecordStore("settings", false);
		option = (Option) settingsCache.get(label);
		if (option == null) {
			option = new Option();
			option.label = label;
			option.value = value;
			// The id is taken before addRecord so the text can carry its own record id. The two
			// match as long as nothing else adds to the store in between.
			optionIndex = recordStore.getNextRecordID();
			option.index = optionIndex;

			StringBuffer recText = new StringBuffer();
			recText.append(option.index);
			recText.append('|');
			recText.append(option.label);
			recText.append('|');
			// A null value is written as the text "null".
			recText.append(option.value);
			byte[] data = recText.toString().getBytes();
			optionIndex = recordStore.addRecord(data, 0, data.length);
		} else {
			option.value = value;
			// An update deletes the old record and re-adds it under a new id rather than
			// overwriting it.
			recordStore.deleteRecord(option.index);
			optionIndex = recordStore.getNextRecordID();
			option.index = optionIndex;

			StringBuffer recText = new StringBuffer();
			recText.append(option.index);
			recText.append('|');
			recText.append(option.label);
			recText.append('|');
			recText.append(option.value);
			byte[] data = recText.toString().getBytes();
			optionIndex = recordStore.addRecord(data, 0, data.length);
		}

		recordStore.closeRecordStore();
		settingsCache.put(option.label, option);

		// Every time user.id is set, including the first-run seeding, an "About" message is added:
		// sender 1, empty date, title "About".
		if ("user.id".equals(label)) {
			String aboutMessage = instance.getSetting("aboutMessage", null);
			if (aboutMessage == null) {
				aboutMessage = this.getAboutText();
			}
			String messageBody = new StringBuffer("1||About|").append(
					aboutMessage).toString();
			MessageStore.addMessage(messageBody);
		}
	}

	/**
	 * Package access for QueueWatcher and TaskRunner, which also synchronize on this Vector.
	 */
	static Vector getPendingTasks(final JnvMIDlet midlet) {
		return midlet.pendingTasks;
	}

	/**
	 * On first run the store is missing. It is created and seeded with user.id, user.pass and
	 * reg.status, which writes records and fills the cache.
	 */
	static void loadSettings(final JnvMIDlet midlet) throws RecordStoreException {
		RecordStore recordStore;
		try {
			recordStore = RecordStore.openRecordStore("settings", false);
		} catch (RecordStoreException e) {
			recordStore = RecordStore.openRecordStore("settings", true);
			// Missing properties become empty strings, so every seeded setting exists.
			String userId = midlet.getAppProperty("phoneNumber");
			if (userId == null) {
				userId = "";
			}
			// setSetting opens the store again. RMS closes a store only when every open has been
			// closed, so this handle stays valid.
			midlet.setSetting("user.id", userId);
			String userPass = midlet.getAppProperty("passNumber");
			if (userPass == null) {
				userPass = "";
			}
			midlet.setSetting("user.pass", userPass);
			midlet.setSetting("reg.status", "unregistered");
		}

		RecordEnumeration enumRecord = recordStore.enumerateRecords(null, null,
				false);
		// Records are re-read even after seeding. A label seen twice keeps the last record read,
		// and enumeration order is not defined.
		while (enumRecord.hasNextElement()) {
			byte[] buffer = enumRecord.nextRecord();
			Option option = new Option();
			String optionText = new String(buffer);
			DelimitedText optionData = DelimitedText
					.create(optionText, '|');
			option.index = optionData.nextInt();
			option.label = optionData.nextToken();
			option.value = optionData.nextToken();
			midlet.settingsCache.put(option.label, option);
		}
		recordStore.closeRecordStore();
	}

	static MainCanvas getCanvasOf(final JnvMIDlet midlet) {
		return midlet.canvas;
	}

	private static JnvMIDlet instance;

	private static Boolean debugFlag = null;
}

package com.ralrevo.mobinvest.midp;

import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MainCanvas;
import com.ralrevo.midp.Screen;

import quoteserver.QuoteServer;
import unnamed.MainScreen;

/**
 * Test driver: runs the MIDlet in MicroEmulator inside the test JVM, presses keys as the phone
 * does and reads what the canvas shows.
 */
public final class Phone {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	private Phone() {
	}

	/** Starts a quote server stand-in on the MIDlet's socket port, with no price steps. */
	public static QuoteServer server() throws IOException {
		return server("stubs/data");
	}

	private static QuoteServer server(String dataDir) throws IOException {
		QuoteServer server = QuoteServer.start(dataDir, 9371, 0);
		server.setStepMillis(0);
		return server;
	}

	/** The same, from a copy of stubs/data without the lines of the given symbol: the server refuses it. */
	public static QuoteServer serverWithout(String symbol) throws IOException {
		File dir = Files.createTempDirectory("data").toFile();
		for (File file : new File("stubs/data").listFiles()) {
			List<String> lines = new ArrayList<>(Files.readAllLines(file.toPath()));
			lines.removeIf(line -> line.startsWith(symbol + "|") || line.contains("|" + symbol + "|"));
			Files.write(new File(dir, file.getName()).toPath(), lines);
		}
		return server(dir.getPath());
	}

	/**
	 * Starts the MIDlet with the shipped .jad plus the given "name: value" lines; "--rms file" keeps
	 * the record stores in files, as the window start does, instead of in memory.
	 */
	public static void start(String... properties) throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		System.setProperty("user.home", home.getPath());
		File jad = new File(home, "test.jad");
		FileWriter out = new FileWriter(jad);
		out.write(new String(Files.readAllBytes(new File("src/main/resources/Mobinvest.jad").toPath()), "UTF-8"));
		String rms = "memory";
		for (String p : properties) {
			if (p.equals("--rms file")) {
				rms = "file";
			} else {
				out.write(p + "\n");
			}
		}
		out.close();
		final String[] args = { "--rms", rms, "--appclassloader", "system", Mobinvest.class.getName(), "--propertiesjad", jad.getPath() };
		Thread t = new Thread(() -> Headless.main(args), "emulator");
		t.setDaemon(true);
		t.start();
		waitUntil("the home screen", () -> MainScreen.getInstance() != null && screen() == MainScreen.getInstance());
	}

	/** Presses and releases a key, then waits until the event queue has handled it. */
	public static void press(int keyCode) throws Exception {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
			J2SEButton button = (J2SEButton) e.nextElement();
			if (button.getKeyCode() == keyCode) {
				input.buttonPressed(button, '\0');
				input.buttonReleased(button, '\0');
				settle();
				return;
			}
		}
		fail("no button for key " + keyCode);
	}

	/** Presses the keys of digits, '*' and '#'. */
	public static void type(String keys) throws Exception {
		for (int i = 0; i < keys.length(); i++) {
			press(keys.charAt(i));
		}
	}

	public static void settle() throws Exception {
		final Object done = new Object();
		final boolean[] ran = new boolean[1];
		final Display display;
		try {
			display = Display.getDisplay(JnvMIDlet.getInstance());
		} catch (NullPointerException e) {
			return; // the MIDlet has ended
		}
		synchronized (done) {
			display.callSerially(() -> {
				synchronized (done) {
					ran[0] = true;
					done.notifyAll();
				}
			});
			if (!ran[0]) {
				done.wait(5000);
			}
		}
	}

	public static Screen screen() {
		return JnvMIDlet.getInstance() == null ? null : (Screen) field(JnvMIDlet.getCanvas(), "screen");
	}

	/** The prompt text shown over the screen, or null. */
	public static String prompt() {
		return (String) field(JnvMIDlet.getCanvas(), "prompt");
	}

	/** The 5-second status box text, or null. */
	public static String status() {
		return (String) field(JnvMIDlet.getCanvas(), "statusText");
	}

	/** The open popup (SelectableScreen), or null. */
	public static Object popup() {
		Object bounds = field(JnvMIDlet.getCanvas(), "embedded");
		return bounds == null ? null : field(bounds, "component");
	}

	/** Paints the canvas as the phone shows it. */
	public static BufferedImage paint() throws Exception {
		final MainCanvas canvas = JnvMIDlet.getCanvas();
		final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		Display.getDisplay(JnvMIDlet.getInstance()).callSerially(() -> {
			Graphics g = image.getGraphics();
			MIDletBridge.getMIDletAccess().getDisplayAccess().paint(g);
		});
		settle();
		return (BufferedImage) ((J2SEMutableImage) image).getImage();
	}

	public static void saveScreenshot(String name) throws Exception {
		new File("target").mkdirs();
		ImageIO.write(paint(), "png", new File("target", name + ".png"));
	}

	/** Waits until a refresh ends with the code's "Prices updated" prompt. */
	public static void waitForPrices() throws Exception {
		waitUntil("the prices", () -> String.valueOf(prompt()).startsWith("Prices updated"));
	}

	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			Boolean ok;
			try {
				ok = condition.call();
			} catch (RuntimeException e) {
				ok = Boolean.FALSE;
			}
			if (ok != null && ok.booleanValue()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	public static Object field(Object owner, String name) {
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** The strings one paint of the canvas draws, in order, joined by " | ". */
	public static String texts() throws Exception {
		final StringBuilder out = new StringBuilder();
		final MainCanvas canvas = JnvMIDlet.getCanvas();
		final J2SEMutableImage image = new J2SEMutableImage(canvas.getWidth(), canvas.getHeight());
		final java.awt.Graphics2D g2 = (java.awt.Graphics2D) image.getImage().getGraphics();
		g2.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		final Graphics g = new org.microemu.device.j2se.J2SEDisplayGraphics(g2, image) {
			public void drawString(String s, int x, int y, int anchor) {
				out.append(out.length() == 0 ? "" : " | ").append(s);
				super.drawString(s, x, y, anchor);
			}
		};
		Display.getDisplay(JnvMIDlet.getInstance()).callSerially(() -> {
			MIDletBridge.getMIDletAccess().getDisplayAccess().paint(g);
		});
		settle();
		return out.toString();
	}

	/** Taps the touch screen at canvas point (x, y). */
	public static void tap(int x, int y) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x, y);
		settle();
	}
}

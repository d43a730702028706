package com.ralrevo.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.ralrevo.mobinvest.midp.Phone;

public class MainCanvasTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void aTapUnderTheLastMenuRowRunsTheLastEntry() throws Exception {
		Phone.press('2');
		Phone.press(Phone.LEFT_SOFT);
		final MainCanvas canvas = JnvMIDlet.getCanvas();
		final int x = ((Integer) Phone.field(canvas, "menuX")).intValue() + 4;
		final int y = canvas.getHeight() - ((Integer) Phone.field(canvas, "bottomBarHeight")).intValue() - 1;
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
		Phone.settle();
		// The board's last menu entry is "Search...", which opens the symbol popup.
		assertTrue(String.valueOf(Phone.popup()), Phone.popup() instanceof SelectableScreen);
	}

	@Test
	public void aMenuWithASubmenuEntryIsPainted() throws Exception {
		Screen screen = new Screen() {
			protected void paint(Graphics g) {
			}

			protected boolean handleKey(int keyCode) {
				return false;
			}

			public String getTitle() {
				return "Submenu";
			}
		};
		screen.getItems().addElement(new SubMenu());
		screen.getItems().addElement(new SubMenu());
		JnvMIDlet.getCanvas().setScreen(screen);
		Phone.press(Phone.LEFT_SOFT);
		String shown = Phone.texts();
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(shown, shown.contains("Exception"));
		assertTrue(shown, shown.contains("[] | []"));
	}

	@Test
	public void wrappedTextKeepsEveryWordAroundLineBreaksAndBlankLines() {
		Font font = Font.getDefaultFont();
		Vector lines = MainCanvas.wrapText(font, font, "Title.\nOne two.\n\nThree. Four.\nFive", 1000, 0);
		assertEquals("[Title., One two., , Three. Four., Five]", lines.toString());
		assertEquals(1, MainCanvas.firstLineBreakIndex);
	}
}

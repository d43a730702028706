/*
 * Order dialog that collects a symbol, cost and volume in three multi-tap fields. On completion it
 * records a buy or a sell in the Portfolio, depending on the add-mode flag. onLayout creates the
 * fields, so it must run before handleKey, paint or isDone touch them. Up and down keys move focus
 * around the fields in a cycle, and every other key goes to the focused field. isDone validates,
 * parses and submits, showing a prompt and returning false on any failure.
 */
package unnamed;

import com.ralrevo.midp.Dialog;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MultiTapField;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.Portfolio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class OrderEntryForm extends Dialog {

	private MultiTapField symbolField;
	private MultiTapField costField;
	private MultiTapField volumeField;
	private MultiTapField editingTextField;
	private boolean addMode;

	/**
	 * Each field sits one line below its painted label. With a font height of 12, fields go at y
	 * 24, 54 and 84, while paint draws the labels at 12, 42 and 72.
	 */
	public final void onLayout() {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int h = font.getHeight();
		int y = h + h;

		symbolField = new MultiTapField(5, y, dialogWidth - 10, h, MultiTapField.KEY_MAP);
		costField = new MultiTapField(5, y + (h << 1) + h / 2, dialogWidth - 10, h, MultiTapField.KEY_MAP);
		volumeField = new MultiTapField(5, y + h * 5, dialogWidth - 10, h, MultiTapField.KEY_MAP);
		// Only cost and volume take numeric input, and the symbol field starts focused.
		costField.numeric = true;
		volumeField.numeric = true;
		editingTextField = symbolField;
		symbolField.setActive(true);
	}

	public final void setAddMode(boolean addMode) {
		this.addMode = addMode;
	}

	public final boolean isDone() {
		try {
			String symbolText = symbolField.getText();
			// Fields are checked in the order symbol, cost, volume, and only the first empty one
			// is reported.
			if (symbolText == null || "".equals(symbolText)) {
				JnvMIDlet.getMainScreen().showPrompt("Please enter symbol", null);
				return false;
			}
			String costText = costField.getText();
			if (costText == null || "".equals(costText)) {
				JnvMIDlet.getMainScreen().showPrompt("Please enter cost", null);
				return false;
			}
			String volumeText = volumeField.getText();
			if (volumeText == null || "".equals(volumeText)) {
				JnvMIDlet.getMainScreen().showPrompt("Please enter volumn", null);
				return false;
			}
			int volume = Integer.parseInt(volumeText);
			float price = Float.parseFloat(costText);
			if (addMode) {
				// A false result from buy is reported as an unknown symbol.
				if (!Portfolio.buy(symbolField.getText(), volume, price)) {
					JnvMIDlet.getMainScreen().showPrompt("Symbol does not exist", null);
					return false;
				}
			} else {
				// sell returns null on success, or a message to show to the user.
				String s = Portfolio.sell(symbolText, volume, price);
				if (s != null) {
					JnvMIDlet.getMainScreen().showPrompt(s, null);
					return false;
				}
			}
			MultiTapField.clearActive();
			return true;
		} catch (RecordStoreFullException ex) {
			JnvMIDlet.getMainScreen().showPrompt("RecordStoreFullException", null);
		} catch (RecordStoreNotFoundException ex) {
			JnvMIDlet.getMainScreen().showPrompt("RecordStoreNotFoundException", null);
		} catch (RecordStoreException ex) {
			JnvMIDlet.getMainScreen().showPrompt("RecordStoreException", null);
		} catch (NumberFormatException ex) {
			JnvMIDlet.getMainScreen().showPrompt("NumberFormatException", null);
		}
		return false;
	}

	protected final boolean handleKey(int keycode) {
		// Digit keys are excluded from navigation because MIDP phones may map keys such as 2 and 8
		// to UP and DOWN game actions. Those keys stay text input.
		if (JnvMIDlet.getMainScreen().getGameAction(keycode) == Canvas.DOWN
				&& Screen.digitValue(keycode) == -1) {
			// Down moves symbol to cost to volume and wraps back to symbol; up walks the same
			// cycle in reverse.
			if (editingTextField == symbolField) {
				editingTextField = costField;
			} else if (editingTextField == costField) {
				editingTextField = volumeField;
			} else {
				editingTextField = symbolField;
			}
			editingTextField.setActive(true);
		} else if (JnvMIDlet.getMainScreen().getGameAction(keycode) == Canvas.UP
				&& Screen.digitValue(keycode) == -1) {
			if (editingTextField == symbolField) {
				editingTextField = volumeField;
			} else if (editingTextField == costField) {
				editingTextField = symbolField;
			} else {
				editingTextField = costField;
			}
			editingTextField.setActive(true);
		} else {
			editingTextField.handleKey(keycode);
		}
		return true;
	}

	protected final void paint(Graphics g) {
		g.setColor(0x8FBC8F);
		g.fillRect(0, 0, dialogWidth, dialogHeight);
		final Font font = g.getFont();
		final int h = font.getHeight();
		g.setColor(0x000000);
		g.drawRect(0, 0, dialogWidth, dialogHeight);
		g.drawString("Symbol", 5, h, Graphics.TOP | Graphics.LEFT);
		g.drawString("Cost", 5, (h * 3 + h / 2), Graphics.TOP | Graphics.LEFT);
		g.drawString("Volumn", 5, h * 6, Graphics.TOP | Graphics.LEFT);
		symbolField.paint(g);
		costField.paint(g);
		volumeField.paint(g);
	}
}

package com.ralrevo.midp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * A text editor component which recognizes keypresses and converts them to characters using a
 * pre-defined set of keys, similar to the way a keypad works on a cellphone for example. You create
 * one of these for each entry field.
 */
public final class TextEditor {
	/**
	 * The standard keypad mapping. You should usually use this.
	 */
	public static final char[][] keyLetters = { { '0' }, { '1' },
			{ 'A', 'B', 'C', '2' }, { 'D', 'E', 'F', '3' },
			{ 'G', 'H', 'I', '4' }, { 'J', 'K', 'L', '5' },
			{ 'M', 'N', 'O', '6' }, { 'P', 'Q', 'R', 'S', '7' },
			{ 'T', 'U', 'V', '8' }, { 'W', 'X', 'Y', 'Z', '9' } };

	/**
	 * The assignment of digit keys to characters for this editor.
	 */
	private char[][] keys;
	/**
	 * Once a letter key code arrives, later digit and dot key codes in handleKey are inserted
	 * literally instead of cycling.
	 */
	private boolean letterTyped = false;

	/**
	 * Null until openTextBox first reads the setting; after that the choice stays fixed for this
	 * editor.
	 */
	private Boolean useTextBox = null;

	private TextBox textBox = null;

	/*
	 * Title of the TextBox, if one is used.
	 */
	private String title;

	/*
	 * See TextBox javadocs.
	 */
	private int constraints;

	private String initialText = null;

	/**
	 * Location and dimension on the screen.
	 */
	private int left, top, width, height;
	/**
	 * The string currently shown.
	 */
	private StringBuffer buffer;
	/**
	 * The last number key pressed.
	 */
	private int lastKey = -1;
	/**
	 * Index of the current character within the key's character set.
	 */
	private int cycleIndex;

	/**
	 * True if the next click of the same key should cycle to the next character rather than add
	 * another.
	 */
	private boolean pendingChar = false;

	/**
	 * Typing of digit keys is in number mode when true, in which case asterisk becomes "." (dot).
	 * A false value means the default behaviour is used.
	 */
	public boolean numericMode = false;

	/**
	 * Index within the current string where the next letter will be inserted.
	 */
	private int caret = 0;

	/**
	 * Offset within the current string that begins the displayed section.
	 */
	private int scrollOffset;

	/**
	 * The current color of the text cursor.
	 */
	private int blinkColor = 0;

	/**
	 * Indicates whether the editor currently has focus.
	 * 
	 * @see #activeInstance
	 */
	private boolean focused = false;

	/**
	 * Border and highlight colour used while focused.
	 */
	private int focusColor;

	/**
	 * The thread that determines the blinking interval of the caret.
	 */
	private static Thread blinkThread;

	/**
	 * The TextEditor instance currently taking focus.
	 */
	private static TextEditor activeInstance;

	/**
	 * Lock shared with the cursor blinker.
	 */
	private static Object lock = new Object();

	/**
	 * Constructor.
	 * 
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @param keyLetters
	 * @param title
	 *            the title for the field, used if a TextBox is shown
	 */
	public TextEditor(final int left, final int top, final int width,
			final int height, final char[][] keyLetters, final String title) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		// The canvas must already exist when an editor is constructed.
		this.focusColor = JnvMIDlet.getCanvas().getAccentColor();
		this.buffer = new StringBuffer();
		this.keys = keyLetters;
		this.title = title;

		// Only the first editor constructed starts the blink thread; all later editors share it.
		if (TextEditor.blinkThread == null) {
			TextEditor.blinkThread = new Thread(new CursorBlinker(this));
			TextEditor.blinkThread.start();
		}
	}

	/**
	 * Sets permissible characters for the field, as TextBox constraints.
	 * 
	 * @param constraints
	 *            MIDP TextField constraints.
	 */
	public final void setConstraints(final int constraints) {
		this.constraints = constraints;
	}

	/**
	 * Sets the text value of the editor. Useful for initialising a control.
	 * 
	 * @param initial
	 *            new string value for the editor.
	 */
	public final void setText(final String initial) {
		if (initial == null) {
			this.buffer = new StringBuffer();
			this.caret = 0;
		} else {
			this.buffer = new StringBuffer(initial);
			// The caret moves to the end of the new text.
			this.caret = initial.length();
		}
	}

	/**
	 * Discards user changes, if any.
	 */
	public final void clear() {
		this.buffer = new StringBuffer();
		this.pendingChar = false;
		this.caret = 0;
		this.scrollOffset = 0;
		this.cycleIndex = 0;
	}

	/**
	 * Sets the focus state of the text field. Gaining focus takes it away from the previously active
	 * editor.
	 * 
	 * @param focus
	 *            True if this field has just been given focus.
	 * 
	 * @see #activeInstance
	 */
	public final void setFocused(final boolean focus) {
		this.focused = focus;

		if (this.focused) {
			if (TextEditor.activeInstance != null && TextEditor.activeInstance != this) {
				// Passing false only clears that editor's flag, so this does not recurse further.
				TextEditor.activeInstance.setFocused(false);
			}
			TextEditor.activeInstance = this;
			// interrupt the cursor blinker to handle the newly active TextField.
			if (this != null) {
				TextEditor.blinkThread.interrupt();
			}
		}
	}

	/**
	 * Indicates that no editor is active.
	 */
	public static void clearActive() {
		// The editor's own focused flag is left as it is.
		TextEditor.activeInstance = null;
	}

	/**
	 * Paints the input control.
	 * 
	 * @param g
	 *            the Graphics to paint on.
	 */
	public final void paint(final Graphics g) {
		/*
		 * Clip to keep anything from painting outside the field.
		 */
		g.setClip(this.left, this.top, this.width, this.height);
		/*
		 * Paint the background white.
		 */
		g.setColor(0xffffff);
		g.fillRect(this.left, this.top, this.width, this.height);
		/*
		 * Paint the field border, using the focused colour if applicable.
		 */
		if (this.focused) {
			g.setColor(this.focusColor);
		} else {
			g.setColor(0x000000);
		}

		g.drawRect(this.left, this.top, this.width, this.height);
		/*
		 * Draw the text value and cursor.
		 */
		final Font font = g.getFont();
		final String str = this.buffer.toString();

		// Keeps the scroll start at or before the caret, so substring(scrollOffset, caret) below
		// stays valid.
		if (this.scrollOffset > this.caret) {
			this.scrollOffset = this.caret;
		}

		int carPosition = 0;

		// Advances the scroll start one character at a time until the text before the caret fits.
		// carPosition ends as the caret's x offset. Example: width 50, 10 px characters, caret 8:
		// the offset stops at 3 and carPosition is 50.
		if (this.scrollOffset >= 0 && this.caret <= str.length()) {
			while ((carPosition = font.stringWidth(str.substring(
					this.scrollOffset, this.caret))) > this.width) {
				this.scrollOffset++;
				// Stops once no characters remain before the caret, so the scroll start never
				// passes the caret.
				if (this.scrollOffset >= this.caret) {
					break;
				}
			}
		}

		/*
		 * Paint the caret.
		 */
		if (this.focused) {
			if (this.pendingChar) {
				/*
				 * A character is pending at the caret. Highlight it.
				 */
				if (this.caret > 0 && this.buffer.length() > 0) {
					// The pending character sits just before the caret. The highlight box ends at
					// the caret's x position.
					final int pendingCharWidth = font
							.charWidth(this.buffer.charAt(this.caret - 1));
					g.setColor(this.focusColor);
					g.fillRect(this.left + carPosition - pendingCharWidth,
							this.top, pendingCharWidth, font.getHeight());
					g.setColor(0x000000);
				}
			} else {
				/*
				 * Nothing is pending. Draw the blinking cursor line at the caret.
				 */
				g.setColor(this.blinkColor);
				// The colour toggles on every paint, so the cursor line alternates black and white
				// between repaints.
				g.drawLine(this.left + carPosition, this.top + 1, this.left
						+ carPosition, this.top + font.getHeight());
				/*
				 * Toggle the blinking colour.
				 */
				if (this.blinkColor == 0x000000) {
					this.blinkColor = 0xffffff;
				} else {
					this.blinkColor = 0x000000;
				}
			}
		}

		g.setColor(0x000000);
		String s;

		// An offset past the end draws the whole string instead.
		if (this.scrollOffset >= 0 && this.scrollOffset < str.length()) {
			s = str.substring(this.scrollOffset);
		} else {
			s = str;
		}

		g.drawString(s, this.left, this.top, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Types the character for a keypress at the caret.
	 * 
	 * @param keyCode
	 *            the MIDP-style keyCode from {@link Canvas#keyPressed(int)}.
	 * @return true if a character was inserted.
	 */
	private boolean typeKey(final int keyCode) {
		String s;

		final int newKey = Screen.digitValue(keyCode);

		if (this.numericMode) {

			// In numeric mode the star key types a dot.
			if (Canvas.KEY_STAR == keyCode) {
				s = ".";
			} else {
				s = String.valueOf(newKey);
			}

		} else {

			if (newKey >= 0 && newKey < this.keys.length) {
				final char[] chars = this.keys[newKey];

				if (chars.length == 0) {// chars is {}
					s = null;
				} else {

					// handleKey increments cycleIndex without a bound, so it wraps here. Example:
					// key 2 has four characters. The fifth press gives index 4, which wraps back
					// to 'A'.
					if (this.cycleIndex >= chars.length) {
						/*
						 * Wrap around to the first character of the key's set.
						 */
						this.cycleIndex = 0;
					}
					s = String.valueOf(chars[this.cycleIndex]);
				}
			} else {
				s = null;
			}

		}

		return insertText(s);
	}

	private boolean insertText(String text) {
		if (text == null) {
			return false;
		}

		// Stepping back, deleting and inserting leaves the caret where it was, so a repeated key
		// replaces its character in place.
		if (this.pendingChar) {
			/*
			 * Replace char pending at current position on successive clicks.
			 */
			this.buffer.deleteCharAt(--this.caret);
		}
		this.buffer.insert(this.caret, text);
		// Every caller passes a single character, and this increment relies on that.
		this.caret++;

		return true;
	}

	/**
	 * Opens the TextBox for the field if the virtual keyboard setting is on, initialising its
	 * contents to the editor's text.
	 */
	public final void openTextBox() {
		// Decided once, on the first call, from the VIRTUAL_KEYBOARD setting (default "false").
		if (this.useTextBox == null) {
			final String setting = JnvMIDlet.getInstance().getSetting(
					"VIRTUAL_KEYBOARD", "false");
			if ("true".equalsIgnoreCase(setting)) {
				this.useTextBox = Boolean.TRUE;
				// Constraints are fixed at creation, so a later setConstraints does not reach this
				// box. The capacity is 25, widened below for longer text, which
				// TextBox.setString would refuse.
				this.textBox = new TextBox(this.title, "", 25, this.constraints);
				this.textBox.addCommand(new Command("Ok", Command.OK, 1));
				this.textBox.addCommand(new Command("Cancel", Command.CANCEL, 1));
				this.textBox.setCommandListener(new TextBoxListener(this));
			} else {
				this.useTextBox = Boolean.FALSE;
			}
		}

		if (!this.useTextBox.booleanValue()) {
			return;
		}

		this.textBox.setMaxSize(Math.max(25, this.buffer.length()));
		this.textBox.setString(this.buffer.toString());
		final Display display = Display.getDisplay(JnvMIDlet.getInstance());
		display.setCurrent(this.textBox);
	}

	/**
	 * Handles a key pressed while this field is active.
	 * 
	 * @param keyCode
	 *            The key code of the key pressed.
	 */
	public final void handleKey(final int keyCode) {
		// Runs on every key. With the virtual keyboard on, each key press shows the TextBox, and
		// the key is still processed below.
		this.openTextBox();

		// Letter key codes are inserted uppercased and bypass keypad cycling.
		if ((keyCode >= 'A' && keyCode <= 'Z')
				|| (keyCode >= 'a' && keyCode <= 'z')) {
			this.letterTyped = true;
			this.pendingChar = false;
			char c = (char) keyCode;
			String cc = String.valueOf(c);

			this.insertText(cc.toUpperCase());
			return;
		}

		// && binds tighter than ||, so '.' is always inserted literally. Digits are inserted
		// literally only after a letter was typed.
		if (this.letterTyped && (keyCode >= '0' && keyCode <= '9')
				|| keyCode == '.') {
			this.pendingChar = false;
			this.lastKey = -1;
			char c = (char) keyCode;
			String cc = String.valueOf(c);

			this.insertText(cc.toUpperCase());
			return;
		}

		TextEditor.blinkThread.interrupt();

		/*
		 * Special handling for the decimal point in number mode.
		 */
		if (keyCode == Canvas.KEY_STAR && this.numericMode) {
			final String text = this.buffer.toString();

			// Only one dot is accepted here. A second star falls through to the handling below.
			if (text.indexOf('.') == -1) {
				this.typeKey(keyCode);
				return;
			}
		}

		/*
		 * Handle delete, back, and move.
		 */
		final int newKey = Screen.digitValue(keyCode);
		if (newKey == -1) {
			/*
			 * Not a digit key: use the game action or key code.
			 */
			final int action = JnvMIDlet.getCanvas()
					.getGameAction(keyCode);

			if (action == Canvas.LEFT) {
				// LEFT wraps from the start to the end of the text.
				this.caret--;

				if (this.caret == -1) {
					this.caret = this.buffer.length();
				}
			} else if (action == Canvas.RIGHT) {
				// While a character is pending, RIGHT only commits it (pendingChar is cleared
				// below) without moving the caret.
				if (!this.pendingChar) {
					this.caret++;

					if (this.caret > this.buffer.length()) {
						this.caret = 0;
					}
				}
			} else if (keyCode == -8) {
				/*
				 * Delete the character before the caret.
				 */
				if (this.caret > 0) {
					this.caret--;
					if (this.caret > -1) {
						this.buffer.deleteCharAt(this.caret);
					}
				}
			}
			// Any non-digit key commits the pending character, so the next press of the same digit
			// starts a new character.
			this.pendingChar = false;
			this.lastKey = -1;
			this.cycleIndex = 0;
			return;
		}

		/*
		 * Reset the cycle index for a different key.
		 */
		if (this.lastKey != newKey) {
			this.cycleIndex = 0;
			this.pendingChar = false;
		} else if (this.pendingChar) {
			/*
			 * Same key again: move to the next character of its set.
			 */
			this.cycleIndex++;
		}

		// Numeric mode never marks a character pending, so each digit press adds a new character.
		if (typeKey(keyCode) && !this.numericMode) {
			this.pendingChar = true;
		}

		this.lastKey = newKey;
	}

	// -----------------------------------------------------------------------

	/*
	 * Accessors.
	 */

	/**
	 * Reports the current string value of the editor.
	 * 
	 * @return The string value of this editor.
	 */
	public final String getText() {
		return this.buffer.toString();
	}

	/**
	 * Gets the TextEditor instance that currently has focus.
	 * 
	 * @return activeInstance, or null if none has focus.
	 */
	static TextEditor getActive() {
		return TextEditor.activeInstance;
	}

	/**
	 * Tests whether a character is pending on an editor.
	 * 
	 * @return true if the editor's last character may still be replaced by the same key.
	 */
	static boolean isPending(TextEditor editor) {
		return editor.pendingChar;
	}

	/**
	 * Clears the pending state of the editor.
	 */
	static void resetPending(TextEditor editor, boolean b) {
		// The flag argument is not used. The pending state is always cleared.
		editor.pendingChar = false;
	}

	static void resetCycle(TextEditor editor, int a) {
		// The int argument is not used. The cycle always restarts at the first character.
		editor.cycleIndex = 0;
	}

	static Object getLock() {
		return TextEditor.lock;
	}

	static StringBuffer getBuffer(TextEditor editor) {
		// Returns the live buffer. setText and clear replace it, so a held reference stops
		// tracking the editor after those calls.
		return editor.buffer;
	}
}

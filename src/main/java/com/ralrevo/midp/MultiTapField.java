/*
 * Text field for phone keypads. Repeated presses of one digit key cycle through that key's row of
 * the supplied key map, replacing the last character while composing is true, and a different key
 * or a navigation key commits it. Letter key codes insert directly; once one has been typed, digit
 * codes do too, and the dot code always does. paint scrolls the text so the cursor stays inside
 * the box, highlights the composing character and flips the caret colour on each call. One static
 * thread and activeField are shared by all instances, and setActive(true) unfocuses the previously
 * active field.
 */
package com.ralrevo.midp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Multi-tap text input field.
 */
public final class MultiTapField {

	/**
	 * The row index is the digit, and each row lists letters followed by the digit itself, so four
	 * presses of 2 give 'A', 'B', 'C', then '2'.
	 */
	public static final char[][] KEY_MAP = { { '0' }, { '1' },
			{ 'A', 'B', 'C', '2' }, { 'D', 'E', 'F', '3' },
			{ 'G', 'H', 'I', '4' }, { 'J', 'K', 'L', '5' },
			{ 'M', 'N', 'O', '6' }, { 'P', 'Q', 'R', 'S', '7' },
			{ 'T', 'U', 'V', '8' }, { 'W', 'X', 'Y', 'Z', '9' } };

	
	/**
	 * Map in use; a digit with no row, or with an empty row, types nothing.
	 */
	private char[][] keys;
	
	/**
     * True after user pressed a letter key.  
     */
    private boolean alphaMode = false;
    
	private int x;

	private int y;

	private int width;

	private int height;

	private StringBuffer text;

	/**
	 * Digit of last key handled.
	 */
	private int lastKey = -1;

	/**
	 * For multi-tap, this is index of the character within the row of
	 * {@link MultiTapField#keys} for {@link MultiTapField#lastKey}.
	 */
	private int tapIndex;

	private boolean composing = false;

	public boolean numeric = false;

	/**
	 * Insertion index into text, from 0 to text.length().
	 */
	private int cursor = 0;

	/**
	 * Index of the first character drawn, so that long text scrolls left to keep the cursor
	 * visible.
	 */
	private int scrollOffset;

	/**
	 * Flipped between black and white on each paint that draws the caret, so repeated paints make
	 * it blink.
	 */
	private int caretColor = 0x000000;

	private boolean focused = false;
	
	private static Thread blinkThread;

	private static MultiTapField activeField;

	private static Object lock = new Object();
	
	public MultiTapField(int x, int y, int width, int height, char[][] keyMap) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		text = new StringBuffer();
		this.keys = keyMap;
		// Only the first field constructed starts the shared thread, with a CursorBlinker built
		// for that field; later fields reuse it.
		if (blinkThread == null) {
			blinkThread = new Thread(new CursorBlinker(this));
			blinkThread.start();
		}
	}

	public final void clear() {
		text = new StringBuffer(); 
		composing = false;
		cursor = 0;
		scrollOffset = 0;
		tapIndex = 0;
	}
	
	public final void setActive(boolean active) {
		focused = active;
		if (focused) {
			if (activeField != null && activeField != this) {
				activeField.setActive(false);
			}
			activeField = this;
			if (this != null) {
				blinkThread.interrupt();
			}
		}
	}

	public static void clearActive() {
		activeField = null;
	}
	
	public final void paint(Graphics g) {
		g.setClip(x, y, width, height);
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		if (focused) {
            g.setColor(JnvMIDlet.getCanvas().getAccentColor());
        } else {
            g.setColor(0x000000);
        }
		g.drawRect(x, y, width, height);
		javax.microedition.lcdui.Font f = g.getFont();
		String all = text.toString();
		// Keeps scrollOffset no greater than cursor, then advances it one character at a time
		// until the text from scrollOffset to cursor fits the width.
		if (scrollOffset > cursor) scrollOffset = cursor;
		int xCursor = f.stringWidth(all.substring(scrollOffset, cursor));
		while (xCursor > width) {
			scrollOffset++;
			xCursor = f.stringWidth(all.substring(scrollOffset, cursor));
		}
		if (focused) {
			if (composing) {
				// While composing, the character being cycled sits just left of the cursor and is
				// drawn over an accent-coloured block.
				char currentChar = text.charAt(cursor - 1);
				int w = f.charWidth(currentChar);
				g.setColor(JnvMIDlet.getCanvas().getAccentColor());
				g.fillRect(x + xCursor - w, y, w, f.getHeight());
				g.setColor(0x000000);
			} else {
				g.setColor(caretColor);
				g.drawLine(x + xCursor, y + 1, x + xCursor, y + f.getHeight());
				if (caretColor == 0x000000){
					caretColor = 0xffffff;
				} else {
	                caretColor = 0x000000;
	            }
			}
		}
		g.setColor(0x000000);
		g.drawString(all.substring(scrollOffset), x, y, Graphics.LEFT
				| Graphics.TOP);
	}

	private boolean typeDigit(int keyCode) {
		int digit = Screen.digitValue(keyCode);
		String letters;
		if (numeric) {
			// In numeric mode the '*' key types a decimal point.
			letters = Canvas.KEY_STAR == keyCode ? "." : String.valueOf(digit); 	
		} else {
			if (digit >= 0 && digit < keys.length) {
				char[] row = keys[digit];
				if (row.length == 0) {
					letters = null;
				} else {
					// tapIndex wraps past the end of the row, so a fifth press of 2 with KEY_MAP
					// returns to 'A'.
					if (tapIndex >= row.length) {
						tapIndex = 0;
					}
					letters = String.valueOf(row[tapIndex]);
				}
			} else {
				letters = null;
			}
		}
		return this.insertText(letters);
	}
    
    private boolean insertText(String letters) {
        if (letters == null) return false;
        
        // While composing, the character before the cursor is replaced rather than added, so
        // repeated taps change a single character.
        if (composing) {
            cursor--;
            text.deleteCharAt(cursor);
        }
        text.insert(cursor, letters);
        cursor++;
        
        return true;
    }
	
	public final void handleKey(int keyCode) {
	    // Latin letter keys: 'A'..'Z' and 'a'..'z'
	    if ((keyCode >= 65 && keyCode <= 90)
                || (keyCode >= 97 && keyCode <= 122)) {
            // A letter key turns on alphaMode, commits any pending multi-tap character and inserts
            // the letter upper-cased.
            alphaMode = true;
            composing = false;
	        insertText(String.valueOf((char) keyCode).toUpperCase());
	        return;
	    }
	    
        // Because && binds tighter than ||, the dot code 46 always takes this path, while digit
        // codes take it only after a letter has been typed.
        if (alphaMode &&
                (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) ||
                keyCode == 46 /*dot*/) {
        	composing = false;
        	lastKey = -1;
        	insertText(String.valueOf((char) keyCode).toUpperCase());
        	return;
        }
	    
		blinkThread.interrupt();
		// In numeric mode, '*' adds a decimal point only when the text has none yet; otherwise it
		// falls through to the normal handling.
		if (keyCode == Canvas.KEY_STAR && numeric && text.toString().indexOf('.') == -1) {
			typeDigit(keyCode);
			return;
		}

		// Handle multi-tap
		int digit = Screen.digitValue(keyCode);
		// Non-digit keys: LEFT moves the cursor left, wrapping to the end; RIGHT moves it right,
		// wrapping to 0, but not while composing; -8 deletes the character before the cursor. Each
		// of them commits the composition.
		if (digit == -1) {
			int act = JnvMIDlet.getMainScreen().getGameAction(keyCode);
			if (act == Canvas.LEFT) {
				cursor--;
				if (cursor == -1) {
					cursor = text.length();
				}
			} else if (act == Canvas.RIGHT) {
				if (!composing) {
					cursor++;
					if (cursor > text.length()) {
						cursor = 0;
					}
				}
			} else {
				// -8: clear/backspace key
				if (keyCode == -8 && cursor > 0) {
					cursor--;
					if (cursor > -1) {
						text.deleteCharAt(cursor);
					}
				}
			}
			composing = false;
			lastKey = -1;
			tapIndex = 0;
			return;
		}

		// If key has changed since last keypress, reset tap index and composing state
		if (lastKey != digit) {
			tapIndex = 0;
			composing = false;
		} else {
			if (composing) {
				tapIndex++;
			}
		}

		// Handle new key
		if (typeDigit(keyCode) && !numeric) {
			composing = true;
		}
		lastKey = digit;
	}

	public final String getText() {
		return text.toString();
	}

	static MultiTapField getActive() {
		return MultiTapField.activeField;
	}

	static boolean isComposing(MultiTapField f) {
		return f.composing;
	}

	/**
	 * Both reset helpers ignore their second argument and always write false or 0.
	 */
	static void resetComposing(MultiTapField f, boolean b) {
		f.composing = false;
	}

	static void resetTapIndex(MultiTapField f, int i) {
		f.tapIndex = 0;
	}

	static Object getLock() {
		return lock;
	}
	
}

package com.ralrevo.midp;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.ralrevo.mobinvest.midp.Phone;

/**
 * With VIRTUAL_KEYBOARD=true a text field is edited in the phone's native TextBox.
 */
public class VirtualKeyboardTest {
	@Test
	public void keysAfterAShorterTextBoxEditGoToItsEnd() throws Exception {
		Phone.start("VIRTUAL_KEYBOARD: true");
		TextEditor editor = new TextEditor(0, 0, 100, 20, TextEditor.keyLetters, "Symbol");
		editor.setFocused(true);
		editor.handleKey('A');
		editor.handleKey('B');
		editor.handleKey('C');
		TextBox box = new TextBox("Symbol", "X", 25, TextField.ANY);
		new TextBoxListener(editor).commandAction(new Command("Ok", Command.OK, 1), box);
		editor.handleKey('D');
		assertEquals("XD", TextEditor.getBuffer(editor).toString());
		// Typed past the box's 25 characters, the text still opens in it
		editor.setText("ABCDEFGHIJKLMNOPQRSTUVWXY");
		editor.handleKey('Z');
		editor.handleKey('0');
		assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ0", editor.getText());
	}
}

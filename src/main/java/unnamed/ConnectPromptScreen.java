package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.PriceSync;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ConnectPromptScreen extends com.ralrevo.midp.Dialog {

	private int selection = 0;

	private boolean remembered = false;

	private int padding;

	private int lineHeight;

	/**
	 * Row 2 is the remember checkbox, so activating it only toggles the box and keeps the dialog
	 * open. Rows 0 and 1 start a sync and close the dialog.
	 */
	protected final boolean isDone() {
		if (selection == 2) {
			remembered = !remembered;
			return false;
		}
		if (selection == 1) {
			PriceSync.startUpdate();
		} else if (selection == 0) {
			PriceSync.startRefresh();
		}
		// The saved option follows the chosen row, and any row but 1 is stored as refresh. A
		// failed save shows an error instead of the message.
		if (remembered) {
			if (selection == 1) {
				try {
					JnvMIDlet.getInstance().setSetting("connect.option", "stay.online_portfolio");
				} catch (Exception e) {
					JnvMIDlet.getMainScreen().showMessage("RecordStore Error", null);
					return true;
				}
			} else {
				try {
					JnvMIDlet.getInstance().setSetting("connect.option", "refresh");
				} catch (Exception e) {
					JnvMIDlet.getMainScreen().showMessage("RecordStore Error", null);
					return true;
				}
			}
			JnvMIDlet.getMainScreen()
					.showMessage(
							"Your decision has been remembered. You will not be asked again. However, you may change it by going to Menu -> Settings",
							null);
		}
		return true;
	}

	/**
	 * Each showing starts unchecked, and the cursor never starts on the checkbox row.
	 */
	protected final void onLayout() {
		remembered = false;
		if (selection == 2) {
			selection = 0;
		}
	}

	protected final boolean handleKey(int keyCode) {
		// Digit keys are not consumed here.
		if (Screen.digitValue(keyCode) != -1) {
			return false;
		}
		int gameAction = JnvMIDlet.getMainScreen().getGameAction(keyCode);
		if (gameAction == Canvas.DOWN) {
			selection++;
			if (selection > 2) {
				selection = 0;
			}
			return true;
		}
		if (gameAction == Canvas.UP) {
			selection--;
			if (selection < 0) {
				selection = 2;
			}
			return true;
		}
		return false;
	}

	protected final void pointerPressed(int x, int y) {
		// The row comes from the tap height. With lineHeight 20 and padding 10, y 35 gives row 1.
		// Taps below the last row become the checkbox row and toggle it. Before the first paint
		// lineHeight is 0 and the tap is ignored.
		if (lineHeight == 0) {
			return;
		}
		selection = (y - padding) / lineHeight;
		if (selection > 2) {
			selection = 2;
		}
		if (selection == 2) {
			remembered = !remembered;
		}
	}

	protected final void paint(Graphics g) {
		g.setColor(0x8FBC8F);
		g.fillRect(0, 0, dialogWidth, dialogHeight);
		// These sizes are kept so that pointerPressed can map a tap to a row.
		lineHeight = g.getFont().getHeight();
		padding = lineHeight / 2;
		int left = lineHeight + lineHeight;
		int top = padding;
		g.setColor(0xFFFFFF);
		g.fillRect(lineHeight, top + lineHeight * selection, dialogWidth - (lineHeight << 1), lineHeight);
		g.setColor(0);
		g.drawString("Connect", left, top, 20);
		top += lineHeight;
		g.drawString("Connect and stay connected", left, top, 20);
		top += lineHeight;
		g.drawString("Remember my decision", left, top, 20);
		g.drawRect(0, 0, dialogWidth, dialogHeight);
		// The checkbox sits a quarter line below the last text, is half a line square, and shows
		// an X when checked.
		top += lineHeight / 4;
		g.drawRect(lineHeight, top, padding, padding);
		if (remembered) {
			g.drawLine(lineHeight, top, lineHeight + padding, top + padding);
			g.drawLine(lineHeight, top + padding, lineHeight + padding, top);
		}
	}
}

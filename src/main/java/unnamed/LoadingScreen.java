/*
 * Splash screen that draws a bar filled to progressFraction of its width and a loading caption.
 * Above the bar it draws the app name and running version in large bold type. It handles no keys.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Screen {
	public static float progressFraction = 0.2f;
	public final String getTitle() {
		return "";
	}

	protected final boolean handleKey(int key) {
		return false;
	}

	protected final void paint(Graphics g) {
		int width = g.getClipWidth();
		int h = g.getFont().getHeight();
		int top = g.getClipHeight() / 2 + (h << 1);

		// The bar spans the width minus 10 px on each side; width 240 and fraction 0.2 fill 44 of
		// 220 px.
		int filledWidth = (int) ((width - 20) * progressFraction);
		g.setColor(0x8fbc8f);
		g.fillRect(10, top, filledWidth, h);
		g.setColor(0);
		g.drawRect(10, top, width - 20, h);

		g.drawString("Loading...", width / 2, top, Graphics.HCENTER | Graphics.TOP);
		
		g.setColor(0x8fbc8f);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.drawString("Mobinvest "+JnvMIDlet.getInstance().getVersion(), width / 2, g.getClipHeight() / 2, Graphics.HCENTER | Graphics.TOP);
	}
}

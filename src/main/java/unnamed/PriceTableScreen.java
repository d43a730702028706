/*
 * Shows the history of the quote named by the current item: a header row with Price, +/- and Vol.
 * columns, then up to maxRows rows from StockQuoteManager. Layout is fixed on the first paint,
 * which is detected by leftX still being 0. Each row's colour follows the sign of its close value.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.DateKey;
import com.ralrevo.mobinvest.midp.StockQuote;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PriceTableScreen extends BaseScreen {

  private int leftX;

  private int priceX;
  private int changeX;
  private int volumeX;

  private int startY;
  private int rowY;

  private int rowHeight;
  private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  private int maxRows;

  public PriceTableScreen(Screen linkBack) {
    super(linkBack);
  }

  public final String getTitle() {
    return "Historical Prices";
  }

  protected final void paint(Graphics g) {
    String modeName = getCurrentItemName();

    StockQuote item = StockQuoteManager.getQuote(modeName);
    // leftX becomes 5, so this block runs only once. The columns sit at half the width, at 70% and
    // at the width minus 5: a width of 176 gives 88, 123 and 171.
    if (leftX == 0) {
      rowHeight = normalFont.getHeight();
      leftX = 5;
      priceX = (int) (width * 0.5);
      changeX = (int) (width * 0.7);
      volumeX = (width - 5);

      // One row is kept for the header: a content height of 200 with 15-pixel rows gives 13 - 1 =
      // 12 rows.
      maxRows = JnvMIDlet.getCanvas().getContentHeight()/rowHeight -1;
      startY = 10;
    }

    g.setColor(0x000000);

    rowY = startY;
    g.setFont(boldFont);
    g.drawString(modeName, leftX, rowY, Graphics.LEFT | Graphics.TOP);
    g.setFont(normalFont);
    g.drawString("Price", priceX, rowY, Graphics.RIGHT | Graphics.TOP);
    g.drawString("+/-", changeX, rowY, Graphics.RIGHT | Graphics.TOP);
    g.drawString("Vol.", volumeX, rowY, Graphics.RIGHT | Graphics.TOP);
    rowY += rowHeight;
    // The stored ten days are loaded on every paint and come back sorted newest first.
    Vector quotes = StockQuoteManager.getQuoteHistory(item, 10);
    int n = quotes.size();
    // Shows fewer rows than loaded when the screen is too short for all of them.
    if (n > maxRows) {
      n = maxRows;
    }
    for (int i = 0; i < n; i++) {
      DateKey q = (DateKey) quotes.elementAt(i);
      // One colour for a close of zero, another for positive values and a third for negative
      // values.
      g.setColor(q.close == 0 ? 0xeeb422 : q.close > 0 ? 0x2e8b57 : 0xcd0000);
      g.drawString(q.text2, leftX, rowY, Graphics.LEFT | Graphics.TOP);
      g.drawString(q.getText(), priceX, rowY, Graphics.RIGHT | Graphics.TOP);
      // Appending "" turns the numeric close and tag into strings for drawing.
      g.drawString(q.close + "", changeX, rowY, Graphics.RIGHT | Graphics.TOP);
      g.drawString(q.tag + "", volumeX, rowY, Graphics.RIGHT | Graphics.TOP);
      rowY += rowHeight;
    }
  }

  /**
   * Returns true, so this screen is shown in full-screen mode.
   */
  protected final boolean isFullscreen(){
    return true;
  }
}

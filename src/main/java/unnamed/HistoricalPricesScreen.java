package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Trade;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HistoricalPricesScreen extends BaseListScreen {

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

  public HistoricalPricesScreen(Screen linkBack) {
    super(linkBack);
  }

  public final String getTitle() {
    return "Historical Prices";
  }

  protected final void paint(Graphics g) {
    String modeName = getModeName();

    Position item = PriceSync.getStock(modeName);
    // Layout is set once, while leftX is still 0; the first row after the header uses startY.
    if (leftX == 0) {
      rowHeight = normalFont.getHeight();
      leftX = 5;
      priceX = (int) (width * 0.5);
      changeX = (int) (width * 0.7);
      volumeX = (width - 5);

      // One row is kept back for the header line.
      maxRows = JnvMIDlet.getMainScreen().getHeight()/rowHeight -1;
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
    // History is loaded before reading the quotes so the sorted list reflects it.
    PriceSync.loadHistory(item);

    Vector quotes = item.details.getSortedQuotes();
    int n = quotes.size();
    // Only as many quotes as fit on the screen are drawn; the rest are skipped.
    if (n > maxRows) {
      n = maxRows;
    }
    for (int i = 0; i < n; i++) {
      Trade q = (Trade) quotes.elementAt(i);
      // Amber for no change, green for a rise, red for a fall.
      g.setColor(q.amount == 0 ? 0xeeb422 : q.amount > 0 ? 0x2e8b57 : 0xcd0000);
      g.drawString(q.date, leftX, rowY, Graphics.LEFT | Graphics.TOP);
      g.drawString(q.roundPrice(q.unitPrice) + "", priceX, rowY, Graphics.RIGHT | Graphics.TOP);
      g.drawString(q.amount + "", changeX, rowY, Graphics.RIGHT | Graphics.TOP);
      g.drawString(q.volume + "", volumeX, rowY, Graphics.RIGHT | Graphics.TOP);
      rowY += rowHeight;
    }
  }

  protected final boolean isSelectable(){
    return true;
  }
}

/*
 * Popup for finding a quote by symbol, made of a "Symbol" label followed by a one-line text
 * editor. The layout is computed once in the constructor from the small system font. Keys other
 * than fire go to the editor, and a press inside the editor's box opens its text box. On
 * activation the typed text is looked up in StockQuoteManager. A match clears portfolio mode and
 * selects that row on the price board; otherwise a status message is shown and activation is
 * refused.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;
import com.ralrevo.midp.SelectableScreen;
import com.ralrevo.midp.TextEditor;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * search view used by search command
 */
public final class SymbolSearchPanel extends SelectableScreen {
    private int spaceWidth;
    private int textTop;
    private int fieldX;
    private int fieldWidth;
    private int fieldHeight;
    private TextEditor symbolField;
    private PriceBoardScreen screen;

    public SymbolSearchPanel(PriceBoardScreen outer) {
        this.screen = outer;
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.spaceWidth = font.stringWidth(" ");
        // Half a font height gives the top margin shared by the label and the editor.
        this.textTop = font.getHeight() / 2;
        // The editor starts right after a leading space and the label "Symbol ", which paint draws
        // at spaceWidth.
        this.fieldX = this.spaceWidth + font.stringWidth("Symbol ");
        // Width for seven of the widest letters plus a space.
        this.fieldWidth = font.stringWidth("WWWWWWW ");
        this.fieldHeight = font.getHeight();
        this.symbolField = new TextEditor(this.fieldX, this.textTop, this.fieldWidth, this.fieldHeight, TextEditor.keyLetters, "Symbol");
        // NON_PREDICTIVE turns off predictive text so typed symbols are not changed into
        // dictionary words.
        this.symbolField.setConstraints(TextField.NON_PREDICTIVE);
    }

    /**
     * initializes search box
     */
    final void reset() {
        if (this.symbolField != null) {
            this.symbolField.clear();
        }
    }

    /**
     * Focus is given once the popup has its size, so the editor is active as soon as the popup
     * appears.
     */
    public final void onPopupSized() {
        this.symbolField.setFocused(true);
    }

    protected final boolean handleKey(int key) {
        // The fire key is reported as unhandled and left to the caller, and every other key is
        // consumed even when no editor exists.
        if (Screen.isFireKey(key)) {
            return false;
        }
        if (this.symbolField != null) {
            this.symbolField.handleKey(key);
        }
        return true;
    }

    protected final void paint(Graphics g) {
        g.setColor(0x696969);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(0);
        g.drawString("Symbol ", this.spaceWidth, this.textTop, Graphics.LEFT | Graphics.TOP);
        // A failure while painting the editor is printed and not rethrown out of paint.
        try {
            this.symbolField.paint(g);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected final void pointerPressed(int x, int y) {
        // The bounds are strict, so a press exactly on the editor's border goes to the base class.
        if ((x > this.fieldX) && (x < (this.fieldX + this.fieldWidth)) && (y > this.textTop) && (y < (this.textTop + this.fieldHeight)) && (this.symbolField != null)) {
            this.symbolField.openTextBox();
        } else {
            super.pointerPressed(x, y);
        }
    }

    public final boolean canActivate() {
        String quote = this.symbolField.getText();
        // The lookup uses the editor text exactly as typed, and -1 means no quote matched.
        int indexOfQuote = StockQuoteManager.indexOfQuote(quote);
        if (indexOfQuote != -1) {
            // Portfolio mode is cleared before selecting, so the selection applies to the price
            // board list.
            BaseScreen.portfolioMode = false;
            screen.setSelectedIndex(indexOfQuote);
            return true;
        }
        // On a miss the user sees a status line, and false keeps the panel from activating.
        JnvMIDlet.getCanvas().setStatus("Symbol not found");
        return false;
    }
}

/*
 * Collects a symbol, a price and a quantity in a popup and records the trade in the portfolio
 * store once the form is accepted. onPopupSized builds the three editors from the small font's
 * height. It has to run before paint, handleKey, pointerPressed or canActivate, because they all
 * use the editors without a null check. Up and down keys move focus between the editors, other
 * keys go to the focused editor, and a tap opens the editor under it. canActivate validates and
 * parses the input, then calls Portfolio; on any failure it shows a message and returns false so
 * the form stays open.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Screen;
import com.ralrevo.midp.SelectableScreen;
import com.ralrevo.midp.TextEditor;
import com.ralrevo.mobinvest.midp.Portfolio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Form with three fields: symbol, cost and volume. The buying flag chooses between Portfolio.buy
 * and Portfolio.sell when the form is accepted.
 */
public final class AddStockScreen extends SelectableScreen {

    private TextEditor symbolField;
    private TextEditor costField;
    private TextEditor volumeField;
    private TextEditor focusedField;
    private int symbolY;
    private int costY;
    private int volumeY;
    private int rowHeight;
    private boolean buying;

    /**
     * Rows are spaced by the small font height h: symbol at 2h, cost at 4h + h/2 in integer maths,
     * volume at 7h. For h = 12 that is 24, 54 and 84, and each label that paint draws sits one
     * line above its editor when both fonts have the same height.
     */
    public final void onPopupSized() {
        rowHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_SMALL).getHeight();
        symbolY = rowHeight + rowHeight;
        symbolField = new TextEditor(5, symbolY, popupWidth - 10, rowHeight,
                TextEditor.keyLetters, "Symbol");
        symbolField.setConstraints(TextField.NON_PREDICTIVE);
        costY = symbolY + (rowHeight << 1) + rowHeight / 2;
        costField = new TextEditor(5, costY, popupWidth - 10, rowHeight,
                TextEditor.keyLetters, "Cost");
        costField.setConstraints(TextField.NON_PREDICTIVE);
        volumeY = symbolY + rowHeight * 5;
        volumeField = new TextEditor(5, volumeY, popupWidth - 10, rowHeight,
                TextEditor.keyLetters, "Volumn");
        volumeField.setConstraints(TextField.NON_PREDICTIVE);
        // Only cost and volume switch to numeric entry; the symbol editor keeps letter input.
        costField.numericMode = true;
        volumeField.numericMode = true;

        // focusedField must never be null, because handleKey forwards keys to it without a check.
        focusedField = symbolField;
        symbolField.setFocused(true);
    }

    /**
     * The flag defaults to false, so unless this is called first, accepting the form sells.
     */
    public final void setBuying(boolean buying) {
        this.buying = buying;
    }

    /**
     * Fields are checked in the order symbol, cost, volume, and only the first empty one is
     * reported.
     */
    public final boolean canActivate() {
        try {
            String symbol = symbolField.getText();
            if (symbol == null || "".equals(symbol)) {
                JnvMIDlet.getCanvas().showMessage("Please enter symbol", null);
                return false;
            }

            String cost = costField.getText();
            if (cost == null || "".equals(cost)) {
                JnvMIDlet.getCanvas().showMessage("Please enter cost", null);
                return false;
            }

            String volumn = volumeField.getText();
            if (volumn == null || "".equals(volumn)) {
                JnvMIDlet.getCanvas().showMessage("Please enter volumn", null);
                return false;
            }

            // A parse failure in either field throws NumberFormatException, which the last catch
            // handles. For example, "100" and "12.5" give quantity 100 and price 12.5f.
            int quantity = Integer.parseInt(volumn);
            float price = Float.parseFloat(cost);
            // Upper-casing makes "abc" and "ABC" refer to the same holding.
            String symbolUpper = symbol.toUpperCase();
            if (buying) {
                if (!Portfolio.buy(symbolUpper, quantity, price)) {
                    JnvMIDlet.getCanvas().showMessage("Symbol does not exist", null);
                    return false;
                }
            } else {
                // sell returns null on success, or a message that is shown exactly as returned.
                final String sell = Portfolio.sell(symbolUpper, quantity, price);
                if (sell != null) {
                    JnvMIDlet.getCanvas().showMessage(sell, null);
                    return false;
                }
            }

            // The active editor is cleared only after the trade succeeded; a rejected form keeps
            // its input.
            TextEditor.clearActive();
            return true;
        } catch (RecordStoreFullException ex) {
            JnvMIDlet.getCanvas().showMessage("RecordStore Full", null);
        } catch (RecordStoreNotFoundException ex) {
            JnvMIDlet.getCanvas().showMessage("RecordStoreNotFoundException", null);
        } catch (RecordStoreException ex) {
            JnvMIDlet.getCanvas().showMessage("RecordStore Error", null);
        } catch (NumberFormatException ex) {
            JnvMIDlet.getCanvas().showMessage("Please input a number for cost/volumn", null);
        }

        // Reached only after one of the exceptions above has been reported.
        return false;
    }

    /**
     * Always returns true, so the form consumes every key. Up and down move focus only for
     * non-digit keys, which keeps digit keys that map to those game actions as text input. Down
     * cycles symbol, cost, volume, symbol, and up goes the other way.
     */
    protected final boolean handleKey(final int keyCode) {
        if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.DOWN && Screen.digitValue(keyCode) == -1) {
            if (focusedField == symbolField) {
                focusedField = costField;
            } else if (focusedField == costField) {
                focusedField = volumeField;
            } else {
                focusedField = symbolField;
            }
            focusedField.setFocused(true);
        } else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.UP && Screen.digitValue(keyCode) == -1) {
            if (focusedField == symbolField) {
                focusedField = volumeField;
            } else if (focusedField == costField) {
                focusedField = symbolField;
            } else {
                focusedField = costField;
            }
            focusedField.setFocused(true);
        } else {
            focusedField.handleKey(keyCode);
        }
        return true;
    }

    /**
     * x and y are treated as a point. A point strictly inside a field's row opens that field's
     * text box, and the event is always passed on to super.
     */
    protected final void pointerPressed(final int x, final int y) {
        if (x > 5 && x < popupWidth - 10) {
            if (y > symbolY && y < symbolY + rowHeight) {
                symbolField.openTextBox();
            } else if (y > costY && y < costY + rowHeight) {
                costField.openTextBox();
            } else if (y > volumeY && y < volumeY + rowHeight) {
                volumeField.openTextBox();
            }
        }
        super.pointerPressed(x, y);
    }

    protected final void paint(final Graphics g) {
        // Fills the popup background, then draws a black border over it.
        g.setColor(143 << 16 | 188 << 8 | 143);
        g.fillRect(0, 0, popupWidth, popupHeight);
        final int height = g.getFont().getHeight();
        g.setColor(0);
        g.drawRect(0, 0, popupWidth, popupHeight);
        g.drawString("Symbol", 5, height,
                Graphics.TOP | Graphics.LEFT);
        g.drawString("Cost", 5, height * 3 + height / 2,
                Graphics.TOP | Graphics.LEFT);
        g.drawString("Volumn", 5, height * 6,
                Graphics.TOP | Graphics.LEFT);
        symbolField.paint(g);
        costField.paint(g);
        volumeField.paint(g);
    }
}

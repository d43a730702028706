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

/**
 * Form with two numeric fields, high and low alert price, for the selected holding. Accepting it
 * sends both to Portfolio.setAlert; an empty field clears that bound.
 */
public final class AlertEditForm extends SelectableScreen {

    private TextEditor highField;
    private TextEditor lowField;
    private TextEditor focusedField;
    private int highY;
    private int lowY;
    private int rowHeight;

    /**
     * Recreates both fields with the stored alert bounds and puts focus on the high field. Example:
     * a row height of 12 gives highY 24 and lowY 54. In paint, each label is drawn one row above
     * its field.
     */
    public final void onPopupSized() {
        rowHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_SMALL).getHeight();
        final String symbol = Portfolio.getSelected().symbol;
        highY = rowHeight + rowHeight;
        highField = new TextEditor(5, highY, popupWidth - 10, rowHeight,
                TextEditor.keyLetters, "High");
        highField.setConstraints(TextField.NON_PREDICTIVE);
        highField.setText(priceOrNull(Portfolio.getHighAlert(symbol)));
        lowY = highY + (rowHeight << 1) + rowHeight / 2;
        lowField = new TextEditor(5, lowY, popupWidth - 10, rowHeight,
                TextEditor.keyLetters, "Low");
        lowField.setConstraints(TextField.NON_PREDICTIVE);
        lowField.setText(priceOrNull(Portfolio.getLowAlert(symbol)));
        highField.numericMode = true;
        lowField.numericMode = true;

        focusedField = highField;
        highField.setFocused(true);
    }

    /**
     * "..." (update pending) and "RMS Error" are not prices, so the field starts empty for them.
     */
    private static String priceOrNull(final String value) {
        if ("...".equals(value) || "RMS Error".equals(value)) {
            return null;
        }
        return value;
    }

    /**
     * The form closes at once; Portfolio.setAlert shows "..." until the server answers.
     */
    public final boolean canActivate() {
        Portfolio.setAlert(highField.getText(), lowField.getText());
        return true;
    }

    protected final boolean handleKey(final int keyCode) {
        // As in AddStockScreen, digits never move focus; with two fields UP and DOWN both switch.
        final int action = JnvMIDlet.getCanvas().getGameAction(keyCode);
        if ((action == Canvas.DOWN || action == Canvas.UP) && Screen.digitValue(keyCode) == -1) {
            focusedField = focusedField == highField ? lowField : highField;
            focusedField.setFocused(true);
        } else {
            focusedField.handleKey(keyCode);
        }
        // Every key is consumed.
        return true;
    }

    /**
     * x and y are treated as a point. A point strictly inside a field's row opens that field's
     * text box, and the event is always passed on to super.
     */
    protected final void pointerPressed(final int x, final int y) {
        if (x > 5 && x < popupWidth - 10) {
            if (y > highY && y < highY + rowHeight) {
                highField.openTextBox();
            } else if (y > lowY && y < lowY + rowHeight) {
                lowField.openTextBox();
            }
        }
        super.pointerPressed(x, y);
    }

    protected final void paint(final Graphics g) {
        g.setColor(143 << 16 | 188 << 8 | 143);
        g.fillRect(0, 0, popupWidth, popupHeight);
        final int height = g.getFont().getHeight();
        g.setColor(0);
        g.drawRect(0, 0, popupWidth, popupHeight);
        g.drawString("High", 5, height, Graphics.TOP | Graphics.LEFT);
        g.drawString("Low", 5, height * 3 + height / 2, Graphics.TOP | Graphics.LEFT);
        highField.paint(g);
        lowField.paint(g);
    }
}

/*
 * Base for list screens whose up and down keys move the selection in Portfolio or in PriceSync.
 * The static portfolioMode flag, which all subclasses share, picks which one. getSelectedSymbol
 * reads from the same source, so key movement and symbol lookup stay in step.
 */
package unnamed;

import com.ralrevo.midp.NavigableScreen;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.Portfolio;
import com.ralrevo.mobinvest.midp.PriceSync;

public abstract class BaseListScreen extends NavigableScreen {

  static boolean portfolioMode = true;

  public BaseListScreen(Screen mainScreen) {
    this.navigateTo(mainScreen);
  }

  /**
   * Up and down are always handled here and return true; every other key goes to the superclass.
   */
  public final boolean handleKey(int action) {
    if (Screen.isUpKey(action)) {
      if (portfolioMode) {
        Portfolio.previousSelected();
      } else {
        PriceSync.previousIndex();
      }
      return true;
    }

    if (Screen.isDownKey(action)) {
      if (portfolioMode) {
        Portfolio.nextSelected();
      } else {
        PriceSync.nextIndex();
      }
      return true;
    }

    return super.handleKey(action);
  }

  static String getSelectedSymbol() {
    if (portfolioMode) {
      return Portfolio.getSelected().symbol;
    } else {
      return PriceSync.getCurrentStock().symbol;
    }
  }
}

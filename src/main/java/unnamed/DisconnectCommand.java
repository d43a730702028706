/*
 * Menu entry labelled Disconnect whose run stops the PriceSync refresh; the screen argument is not
 * kept.
 */
package unnamed;

import com.ralrevo.midp.MenuItem;
import com.ralrevo.mobinvest.midp.PriceSync;

/**
 * Menu item that disconnects.
 */
final class DisconnectCommand implements MenuItem {

  DisconnectCommand(PortfolioScreen screen) {
  }

  @Override
	public final String getLabel(){
    return "Disconnect";
  }

  @Override
	public final void run() {
    PriceSync.stopRefresh();
  }
}

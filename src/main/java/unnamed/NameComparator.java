/*
 * Orders positions by symbol in reverse alphabetical order, because b is compared with a.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.Sorter;

final class NameComparator implements Sorter {

  NameComparator(PriceBoardScreen screen) {
  }

  public final int compare(Position a, Position b) {
    return b.symbol.compareTo(a.symbol);
  }
}

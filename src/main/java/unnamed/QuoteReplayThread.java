/*
 * Waits until another thread puts a result into cache[0], then plays back the bids/offers rows on
 * the owning screen. A string marker means an error message is shown instead. Otherwise the rows
 * are installed, the volume scale is set to the largest shares value, and the rows are revealed
 * one per 300 ms by raising the screen's index and repainting. At the end rows and index are reset
 * so the screen goes back to its normal display.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.mobinvest.midp.StockQuote;

final class QuoteReplayThread extends Thread {

        QuoteReplayThread(BidsOffersScreen owner, Object[] cache) {
            this.owner = owner;
            this.cache = cache;
        }

        public final void run() {
            // The producer must set cache[0] and call notify on the same array while holding its
            // lock, or this thread may never wake.
            synchronized (cache) {
                if (cache[0] == null) {
                    try {
                        cache.wait();
                    } catch (InterruptedException ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
            Object rows = cache[0];
            // "IOE", "REE" and "SEE" are string markers stored in place of a row array; anything
            // else is cast to StockQuote[].
            if ("IOE".equals(rows) || "REE".equals(rows)) {
                JnvMIDlet.getCanvas().showMessage("Download failed");
                return;
            }
            if ("SEE".equals(rows)) {
                JnvMIDlet.getCanvas().showMessage("Security failure");
                return;
            }
            BidsOffersScreen.setRows(owner, (StockQuote[]) rows);
            // The volume scale becomes the largest shares value among the rows, or 0 if there are
            // none.
            BidsOffersScreen.setVolumeScale(owner, 0);
            for (int i = 0; i < BidsOffersScreen.getRows(owner).length; i++) {
                if (BidsOffersScreen.getRows(owner)[i].shares > BidsOffersScreen.getVolumeScale(owner)) {
                    BidsOffersScreen.setVolumeScale(owner, BidsOffersScreen.getRows(owner)[i].shares);
                }
            }
            // Reveal the rows one by one
            while (BidsOffersScreen.getRows(owner) != null
                    && BidsOffersScreen.getIndex(owner) < BidsOffersScreen.getRows(owner).length) {
                JnvMIDlet.getCanvas().repaint();
                BidsOffersScreen.setIndex(owner, BidsOffersScreen.getIndex(owner) + 1);
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException ex2) {
                }
            }
            BidsOffersScreen.setRows(owner, null);
            BidsOffersScreen.setIndex(owner, 0);
            JnvMIDlet.getCanvas().repaint();
        }
        private BidsOffersScreen owner;
        private final Object[] cache;
    }

/*
 * Background thread that waits for a download result and then replays bid and offer positions on
 * the chart one step at a time. Another thread must store the result in result[0] and notify on
 * the array. "IOE" and "SEE" mean failure and only set a status; any other value must be a
 * Position array. The chart's offers, scale and index are read and written only through
 * BidsOffersCanvas accessors.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.mobinvest.midp.Position;

final class ReplayThread extends Thread {

	private BidsOffersCanvas chart;

	private final Object[] result;

	public final void run() {
		synchronized (result) {
			// Waits only while the slot is empty, so a result stored before this thread starts is
			// not missed.
			if (result[0] == null) {
				try {
					result.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Object data = result[0];
		if ("IOE".equals(data)) {
			JnvMIDlet.getMainScreen().setStatus("Download failed");
		} else if ("SEE".equals(data)) {
			JnvMIDlet.getMainScreen().setStatus("Security failure");
		} else {
			BidsOffersCanvas.setOffers(chart, (Position[]) data);
			BidsOffersCanvas.setScale(chart, 0);
			// Scale becomes the largest holdCount, starting from 0; for example, counts 3, 9 and 5
			// give 9.
			for (int i = 0; i < BidsOffersCanvas.getOffers(chart).length; i++) {
				if (BidsOffersCanvas.getOffers(chart)[i].holdCount > BidsOffersCanvas.getScale(chart)) {
					BidsOffersCanvas.setScale(chart, BidsOffersCanvas.getOffers(chart)[i].holdCount);
				}
			}
			// Each step repaints, advances index and sleeps 300 ms, so 10 offers take about 3
			// seconds. If offers are set to null elsewhere, the replay ends early.
			while (BidsOffersCanvas.getOffers(chart) != null && BidsOffersCanvas.getIndex(chart) < BidsOffersCanvas.getOffers(chart).length) {
				JnvMIDlet.getMainScreen().repaint();
				BidsOffersCanvas.setIndex(chart, BidsOffersCanvas.getIndex(chart) + 1);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e1) {
				}
			}
			// Offers are cleared and index reset to 0 so that a later replay starts again from the
			// first position.
			BidsOffersCanvas.setOffers(chart, null);
			BidsOffersCanvas.setIndex(chart, 0);
		}
	}

	ReplayThread(BidsOffersCanvas chart, Object[] result) {
		this.chart = chart;
		this.result = result;
	}

}

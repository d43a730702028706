/*
 * Confirm callback that deletes the portfolio's selected entry. It does nothing unless the main
 * screen reports the dialog as confirmed. Record store failures are printed and not passed on to
 * the caller.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveStorageTask implements Runnable {

	public final void run() {
		try {
			if (!JnvMIDlet.getMainScreen().isConfirmed()) {
				return;
			}
			com.ralrevo.mobinvest.midp.Portfolio.deleteSelected();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	SaveStorageTask(RemoveSymbolAction removeSymbolAction) {
	}

}

/*
 * Fetches two resources over the network one after the other and prints how long it took to drain
 * each response, while a progress gauge is shown. startApp lets descriptor properties replace
 * either URL, then starts a thread whose run method measures the first URL and then the second. A
 * URL is read through a GzipInputStream only when it ends in svgz. The gauge is filled and the
 * MIDlet ends itself once both are done or either one throws.
 */
package example;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.midlet.MIDlet;

import unnamed.GzipInputStream;

public class GZIPTest extends MIDlet implements Runnable{

	private String urlSvg = "http://www.svgdemo.example/demo/svg/roadmap.svg";
	private String urlSvgz = "http://www.svgdemo.example/demo/svg/roadmap.svgz";
	
	private Gauge progressGauge;
	private Form form;
	
public GZIPTest(){
		// Non-interactive gauge with a maximum of 10; run only ever sets it to 2 and then to 10.
		progressGauge = new Gauge("Progress", false, 10, 0);
		form = new Form("Progress");
		form.append(progressGauge);
		Display.getDisplay(this).setCurrent(form);
	}

	public void pauseApp() {
	}

	public void startApp() {
		// The descriptor may name other URLs; the ones above are the defaults.
		if (getAppProperty("GZIPTest-URL") != null) {
			urlSvg = getAppProperty("GZIPTest-URL");
		}
		if (getAppProperty("GZIPTest-URL-gzip") != null) {
			urlSvgz = getAppProperty("GZIPTest-URL-gzip");
		}
		new Thread(this).start();
}

	public void destroyApp(boolean unconditional) {
	}

	public void run() {
		try {
			progressGauge.setLabel("Get using ContentConnection");
			progressGauge.setValue(2);
			measureDownload(urlSvg);
			measureDownload(urlSvgz);
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}

		progressGauge.setValue(10);
		notifyDestroyed();
	}
	
	private static void measureDownload(String url) throws Exception {

		ContentConnection c = null;
		InputStream is = null;

		byte b[] = new byte[512];

		try {
			c = (ContentConnection) Connector.open(url);

			is = c.openInputStream();
			
			if (url.endsWith("svgz")) {
				is = new GzipInputStream(is);
			}

			// Download the data and calculate response time
			long t = System.currentTimeMillis();
			// read returns -1 only at the end of the stream, so this drains the whole body. The
			// bytes are discarded; only the elapsed time is reported.
			while (is.read(b) >= 0) {
				;
			}
			t = System.currentTimeMillis() - t;

			System.out.println(url+" elapsed time: "+t);

		} finally {
			if (is != null)
				is.close();
			if (c != null)
				c.close();
		}
	}
}

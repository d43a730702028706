/*
 * Sends one text message to the stand-in for the phone's SMS inbox (Connection in this package):
 * each argument is one line of the payload (joined with \n); with no argument the payload is
 * read from stdin. Target: 127.0.0.1, TCP port -Dsms.port (default 8201).
 *   java -cp <classes> org.microemu.cldc.sms.SendSms '_AL|SET|DTC|95|104' '_AL|MSG|DTC above 104'
 */
package org.microemu.cldc.sms;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class SendSms {

	public static void main(String[] args) throws Exception {
		byte[] payload;
		if (args.length > 0) { payload = String.join("\n", args).getBytes(StandardCharsets.UTF_8); } else {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			for (int n; (n = System.in.read(buf)) != -1;) { b.write(buf, 0, n); }
			payload = b.toByteArray();
		}
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("sms.port", 8201))) {
			OutputStream out = s.getOutputStream();
			out.write(payload);
			out.flush();
		}
	}
}

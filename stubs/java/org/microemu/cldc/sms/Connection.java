/*
 * A stand-in for the phone's SMS inbox device, which MicroEmulator does not have (its
 * microemu-jsr-120 2.0.3 class of this name does nothing and opens to null). Put these classes
 * on the class path before the jsr-120 jar: MicroEmulator's Connector loads
 * org.microemu.cldc.<scheme>.Connection and calls ClosedConnection.open(url).
 *
 * Server mode, "sms://:8200": listens on 127.0.0.1 at TCP port -Dsms.port (default 8201). Each
 * TCP connection carries one text message: all its bytes (UTF-8) are the payload; an empty one
 * is ignored. The sender address is "sms://+<remote TCP port>". Messages queue until receive();
 * a MessageListener is told on a new thread per message. close() frees the TCP port.
 * Only one server connection can be open per JVM at a time (one TCP port).
 * Client mode, "sms://+NUMBER[:PORT]": send() hands the message to a server connection open in
 * this JVM on PORT; anything else is dropped with a note on stderr (there is no network).
 * Only text messages are supported. Send one from outside: see SendSms.
 */
package org.microemu.cldc.sms;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import javax.wireless.messaging.*;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	/** Server connections open in this JVM, by SMS port. */
	private static final Map<Integer, Connection> LISTENING = new HashMap<>();

	private String address;   // client mode: the target address
	private int smsPort = -1; // server mode: the SMS port
	private ServerSocket tcp;
	private final LinkedList<Message> inbox = new LinkedList<>();
	private volatile MessageListener listener;
	private volatile boolean closed;

	public javax.microedition.io.Connection open(String name) throws IOException {
		if (!name.startsWith("sms://")) { throw new IllegalArgumentException("not an sms URL: " + name); }
		String rest = name.substring(6);
		if (!rest.startsWith(":")) {
			address = name;
			return this;
		}
		try {
			smsPort = Integer.parseInt(rest.substring(1).split(";")[0]);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad sms port: " + name);
		}
		synchronized (LISTENING) {
			if (LISTENING.containsKey(smsPort)) { throw new IOException(name + " is already open"); }
			ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("sms.port", 8201)));
			tcp = ss;
			LISTENING.put(smsPort, this);
		}
		Thread t = new Thread(this::acceptLoop, "sms-inbox-" + smsPort);
		t.setDaemon(true);
		t.start();
		return this;
	}

	private void acceptLoop() {
		while (!closed) {
			try (Socket s = tcp.accept()) {
				s.setSoTimeout(5000);
				InputStream in = s.getInputStream();
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[512];
				for (int n; (n = in.read(buf)) != -1;) { b.write(buf, 0, n); }
				if (b.size() > 0) {
					deliver(new Text("sms://+" + s.getPort(), new String(b.toByteArray(), StandardCharsets.UTF_8),
							new Date()));
				}
			} catch (IOException e) {
				if (!closed) { System.err.println("sms stand-in: " + e); }
			}
		}
	}

	private void deliver(Message m) {
		synchronized (inbox) {
			inbox.add(m);
			inbox.notifyAll();
		}
		notifyListener(listener);
	}

	private void notifyListener(final MessageListener l) {
		if (l != null) {
			Thread t = new Thread(() -> l.notifyIncomingMessage(this), "sms-notify");
			t.setDaemon(true);
			t.start();
		}
	}

	public Message receive() throws IOException {
		if (smsPort < 0) { throw new IOException("receive() needs a server connection (sms://:port)"); }
		synchronized (inbox) {
			while (inbox.isEmpty()) {
				if (closed) { throw new InterruptedIOException("connection closed"); }
				try {
					inbox.wait();
				} catch (InterruptedException e) {
					throw new InterruptedIOException("interrupted");
				}
			}
			return inbox.removeFirst();
		}
	}

	public void setMessageListener(MessageListener l) throws IOException {
		if (closed) { throw new IOException("connection closed"); }
		listener = l;
		int queued;
		synchronized (inbox) { queued = inbox.size(); }
		for (int i = 0; i < queued; i++) {
			notifyListener(l); // once per message already waiting, as JSR 120 asks
		}
	}

	public Message newMessage(String type) { return newMessage(type, address); }

	public Message newMessage(String type, String addr) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("this stand-in has text messages only, not " + type);
		}
		return new Text(addr, null, null);
	}

	public int numberOfSegments(Message m) {
		String s = m instanceof Text ? ((Text) m).payload : null; // 160 chars, or 153 per part
		return s == null || s.length() <= 160 ? 1 : (s.length() + 152) / 153;
	}

	public void send(Message m) throws IOException {
		if (closed) { throw new IOException("connection closed"); }
		if (m == null) { throw new NullPointerException("message"); }
		if (!(m instanceof Text) || m.getAddress() == null) {
			throw new IllegalArgumentException("a text message with an address is needed");
		}
		String to = m.getAddress();
		int colon = to.lastIndexOf(':');
		Connection target = null;
		if (colon > 5) {
			synchronized (LISTENING) {
				try {
					target = LISTENING.get(Integer.valueOf(to.substring(colon + 1)));
				} catch (NumberFormatException e) {
					// no port: not for this phone
				}
			}
		}
		if (target == null) {
			System.err.println("sms stand-in: no network, message to " + to + " dropped");
			return;
		}
		target.deliver(new Text("sms://loopback", ((Text) m).payload, new Date()));
	}

	public void close() throws IOException {
		if (closed) { return; }
		closed = true;
		if (tcp != null) {
			synchronized (LISTENING) { LISTENING.remove(smsPort); }
			tcp.close();
		}
		synchronized (inbox) { inbox.notifyAll(); }
	}

	/** The text messages of this stand-in. */
	static final class Text implements TextMessage {
		private String address;
		String payload;
		private final Date timestamp;

		Text(String address, String payload, Date timestamp) {
			this.address = address;
			this.payload = payload;
			this.timestamp = timestamp;
		}

		public String getAddress() { return address; }

		public void setAddress(String a) { address = a; }

		public Date getTimestamp() { return timestamp; }

		public String getPayloadText() { return payload; }

		public void setPayloadText(String s) { payload = s; }
	}
}

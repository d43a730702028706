/*
 * A stand-in for the MIDlet's quote server, which cannot be had here: the protocol of
 * PROTOCOL.md, on loopback only, computed from the data in stubs/data (format: Market.java).
 *
 * java -cp <classes> quoteserver.QuoteServer [port=9371] [httpPort=8080] [data=stubs/data]
 *      [sms.port=8201] [step=2000] [close=0] [news.cr=false] [quiet=false]
 * (or the same names as -D properties). port: one request line, the reply, close (mobinvestConnect
 * streams). httpPort: GET /stock.jnv?REQUEST, same body; -1 = off. sms.port: where alert SMS go
 * (org.microemu.cldc.sms.Connection). step: ms per market step (the day's ticks, then a
 * deterministic walk), 0 = none. close > 0: the session closes at that step (getQuotes3 then sends
 * closing records, note = the day's date). news.cr: end news body lines with \r\n.
 * Stop with a plain kill. Tests: QuoteServer s = QuoteServer.start(dir, 0, 0); getSocketPort(),
 * getHttpPort(), getMarket().step(), getMarket().quoteLine(sym, false) and stats() (the lines
 * getQuotes3 serves now), setStepMillis(0), setSmsPort(p), addCommand(block),
 * addControl(line), addError(text) (the next getQuotes3 answers "error\nTEXT"), getRequests() (the
 * request lines received, oldest first), stop().
 *
 * Operator hooks in the data directory, read at the next getQuotes3 or stream poll, then deleted
 * ('#' lines ignored): commands.txt = server command blocks separated by a blank line, e.g.
 * "setProperty\nconnect.option\nrefresh"; each getQuotes3 answers "request\n<next block>".
 * pending.txt = control lines (_SP|K|V, _MSG|text, _AL|..., _NH|..., _MS|...) sent once, before PS
 * in the next getQuotes3 reply or in a stream.
 */
package quoteserver;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.GZIPOutputStream;

public final class QuoteServer {

	static final Set<String> GZIP = new HashSet<>(Arrays.asList("getQuotes3", "getHis", "getNewsBody", "replay3"));

	private final File dir;
	private final Market market;
	private final ServerSocket sock, http;
	private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
	private final List<Thread> acceptors = new ArrayList<>();
	private final Map<String, String[]> alerts = new HashMap<>(); // user|SYM -> {low, high, zone}
	private final Deque<String> commands = new ArrayDeque<>(), controls = new ArrayDeque<>(), errors = new ArrayDeque<>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean running = true;
	private volatile int stepMs = Integer.getInteger("step", 2000);
	private volatile int smsPort = Integer.getInteger("sms.port", 8201);
	private final boolean quiet = Boolean.getBoolean("quiet");

	private QuoteServer(File dir, int socketPort, int httpPort) throws IOException {
		this.dir = dir;
		market = new Market(dir, Integer.getInteger("close", 0));
		InetAddress lo = InetAddress.getLoopbackAddress();
		sock = new ServerSocket(socketPort, 50, lo);
		try {
			http = httpPort < 0 ? null : new ServerSocket(httpPort, 50, lo);
		} catch (IOException e) {
			sock.close();
			throw e;
		}
		acceptors.add(thread(() -> accept(sock, false)));
		if (http != null) { acceptors.add(thread(() -> accept(http, true))); }
		thread(() -> {
			while (running) {
				sleep(stepMs > 0 ? stepMs : 200);
				if (running && stepMs > 0) { market.step(); }
			}
		});
	}

	/** Starts a server on loopback; port 0 = any free port, httpPort < 0 = no HTTP. */
	public static QuoteServer start(String dataDir, int socketPort, int httpPort) throws IOException {
		return new QuoteServer(new File(dataDir), socketPort, httpPort);
	}

	public static void main(String[] args) throws Exception {
		for (String a : args) {
			int eq = a.indexOf('=');
			if (eq < 0) {
				System.err.println("usage: QuoteServer [port=N] [httpPort=N] [data=DIR] [sms.port=N] [step=MS] [close=N]");
				System.exit(2);
			}
			System.setProperty(a.substring(0, eq), a.substring(eq + 1));
		}
		QuoteServer s = start(System.getProperty("data", "stubs/data"), Integer.getInteger("port", 9371),
				Integer.getInteger("httpPort", 8080));
		System.out.println("quoteserver: listening on 127.0.0.1 socket port " + s.getSocketPort()
				+ (s.http == null ? "" : ", HTTP port " + s.getHttpPort()) + "; alert SMS to 127.0.0.1:" + s.smsPort);
		Thread.currentThread().join();
	}

	public int getSocketPort() { return sock.getLocalPort(); }

	public int getHttpPort() { return http == null ? -1 : http.getLocalPort(); }

	public Market getMarket() { return market; }

	public void setStepMillis(int ms) { stepMs = ms; }

	public void setSmsPort(int port) { smsPort = port; }

	/** Queues a server command (lines joined by \n) for the next getQuotes3 reply. */
	public synchronized void addCommand(String block) { commands.add(block); }

	/** Queues a control line (_SP|..., _MSG|..., _AL|...) to be sent once. */
	public synchronized void addControl(String line) { controls.add(line); }

	/** Queues an error text: the next getQuotes3 answers "error\nTEXT". */
	public synchronized void addError(String text) { errors.add(text); }

	/** The request lines received so far (socket and HTTP), oldest first. */
	public List<String> getRequests() { return new ArrayList<>(requests); }

	public void stop() {
		running = false;
		close(sock);
		close(http);
		synchronized (open) {
			for (Socket s : open) { close(s); }
		}
		for (Thread t : acceptors) {
			try { t.join(2000); } catch (InterruptedException e) { /* stop anyway */ }
		}
	}

	private static Thread thread(Runnable r) {
		Thread t = new Thread(r, "quoteserver");
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	private static void close(Closeable c) {
		try {
			if (c != null) { c.close(); }
		} catch (IOException e) { /* already gone */ }
	}

	private void log(String s) {
		if (!quiet) { System.out.println("quoteserver: " + s); }
	}

	private void accept(ServerSocket ss, boolean isHttp) {
		while (running) {
			try {
				Socket s = ss.accept();
				open.add(s);
				thread(() -> {
					try {
						serve(s, isHttp);
					} catch (IOException e) {
						log("connection ended: " + e);
					} finally {
						open.remove(s);
						close(s);
					}
				});
			} catch (IOException e) {
				if (running) { log("accept failed: " + e); }
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n' && b.size() < 65536) { b.write(c); }
		String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private void serve(Socket s, boolean isHttp) throws IOException {
		InputStream in = s.getInputStream();
		OutputStream out = s.getOutputStream();
		String req = readLine(in);
		if (isHttp) {
			while (!readLine(in).isEmpty()) {
				// skip the headers
			}
			int q = req.indexOf("/stock.jnv?");
			if (!req.startsWith("GET ") || q < 0) {
				out.write("HTTP/1.0 404 Not Found\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			req = req.substring(q + 11);
			int e = req.lastIndexOf(" HTTP/");
			req = e < 0 ? req : req.substring(0, e);
		}
		log("> " + req);
		requests.add(req);
		Map<String, String> p = new HashMap<>();
		for (String kv : req.split("&")) {
			int eq = kv.indexOf('=');
			p.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : kv.substring(eq + 1)); // the last one wins
		}
		String action = p.getOrDefault("action", "");
		if ("mobinvestConnect".equals(action)) {
			if (isHttp) { out.write(header(-1)); }
			stream(p, out);
			return;
		}
		String reply = reply(action, p);
		log("< " + reply.replace("\n", "\\n"));
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		if (GZIP.contains(action)) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (GZIPOutputStream g = new GZIPOutputStream(z)) {
				g.write(b);
			}
			b = z.toByteArray();
		}
		if (isHttp) { out.write(header(b.length)); }
		out.write(b);
		out.flush();
	}

	private static byte[] header(int length) {
		return ("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n"
				+ (length < 0 ? "" : "Content-Length: " + length + "\r\n") + "\r\n").getBytes(StandardCharsets.US_ASCII);
	}

	/** The reply of every action except mobinvestConnect; never ends with a newline. */
	private String reply(String action, Map<String, String> p) {
		String sym = p.getOrDefault("symbol", "");
		boolean known = market.syms.containsKey(sym);
		switch (action) {
			case "getQuotes3":
				return quotes(p);
			case "getHis":
				int n = Math.min(400, num(p, "length"));
				return !known ? "error\nUnknown symbol: " + sym
						: n <= 0 ? "error\nBad length: " + p.get("length") : "answer\n" + String.join("\n", market.history(sym, n));
			case "replay3":
				return known ? "answer\n" + String.join("\n", market.replay(sym)) : "error\nUnknown symbol: " + sym;
			case "getNewsBody":
				String id = p.getOrDefault("newsId", "");
				for (String[] item : market.news) {
					if (item[0].equals(id)) {
						String cr = Boolean.parseBoolean(System.getProperty("news.cr", "false")) ? "\r\n" : "\n";
						return "answer" + (item[3] == null ? "" : "\n" + item[3].replace("\n", cr));
					}
				}
				return "error\nNo such news item: " + id;
			case "setAlert":
				return setAlert(p.getOrDefault("userId", ""), sym, known, p.getOrDefault("low", ""), p.getOrDefault("high", ""));
			case "register":
				return "registered";
			case "getPropertyReply":
				log("phone property " + p.get("name") + " = " + p.get("value"));
				return "answer";
			default:
				return "error\nUnknown action: " + action;
		}
	}

	/** symbolList: absent = all, "null" or "" = none, else S1-S2-... */
	private static List<String> wanted(Map<String, String> p) {
		String l = p.get("symbolList");
		return l == null ? null : "null".equals(l) || l.isEmpty() ? new ArrayList<String>() : Arrays.asList(l.split("-"));
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.getOrDefault(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private List<String> headlines(int above) {
		List<String> r = new ArrayList<>();
		for (String[] n : market.news) {
			if (Integer.parseInt(n[0]) > above) { r.add("_NH|0|" + n[0] + "|x|x|" + n[1] + "|" + n[2]); }
		}
		return r;
	}

	/** Moves commands.txt / pending.txt into the queues, then takes the pending control lines. */
	private synchronized List<String> takeControls() {
		for (String name : new String[] {"commands.txt", "pending.txt"}) {
			File f = new File(dir, name);
			if (!f.isFile()) { continue; }
			try {
				StringBuilder b = new StringBuilder();
				for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					if (!l.startsWith("#")) { b.append(l.replace("\r", "")).append('\n'); }
				}
				f.delete();
				for (String part : b.toString().split(name.startsWith("c") ? "\n\\s*\n" : "\n")) {
					if (!part.trim().isEmpty()) {
						(name.startsWith("c") ? commands : controls).add(part.trim());
					}
				}
			} catch (IOException e) {
				log("cannot read " + f + ": " + e);
			}
		}
		List<String> r = new ArrayList<>(controls);
		controls.clear();
		return r;
	}

	private String quotes(Map<String, String> p) {
		List<String> lines = new ArrayList<>();
		synchronized (this) {
			if (!errors.isEmpty()) { return "error\n" + errors.poll(); }
		}
		lines.add("answer");
		lines.addAll(takeControls());
		synchronized (this) {
			if (!commands.isEmpty()) {
				controls.addAll(lines.subList(1, lines.size())); // keep them for the repeated request
				return "request\n" + commands.poll();
			}
		}
		for (String s : market.select(wanted(p))) {
			lines.add(market.quoteLine(s, false));
			checkAlert(p.getOrDefault("userId", ""), s);
		}
		lines.addAll(headlines(num(p, "newsId")));
		lines.add("PS");
		lines.addAll(market.stats());
		return String.join("\n", lines);
	}

	/** mobinvestConnect: answer, then changed quote lines (note ""), headlines, control lines, H. */
	private void stream(Map<String, String> p, OutputStream out) throws IOException {
		String user = p.getOrDefault("userId", "");
		List<String> wanted = wanted(p);
		Map<String, String> sent = new HashMap<>();
		int newsSeen = num(p, "newsId");
		out.write("answer\n".getBytes(StandardCharsets.US_ASCII));
		out.flush();
		long lastWrite = System.currentTimeMillis();
		while (running) {
			List<String> lines = takeControls();
			for (String s : market.select(wanted)) {
				String l = market.quoteLine(s, true);
				if (!l.equals(sent.put(s, l))) {
					lines.add(l);
					checkAlert(user, s);
				}
			}
			for (String h : headlines(newsSeen)) {
				lines.add(h);
				newsSeen = Math.max(newsSeen, Integer.parseInt(h.split("\\|")[2]));
			}
			if (lines.isEmpty() && System.currentTimeMillis() - lastWrite >= 20000) { lines.add("H"); }
			if (!lines.isEmpty()) {
				StringBuilder b = new StringBuilder();
				for (String l : lines) { b.append(l).append('\n'); }
				out.write(b.toString().getBytes(StandardCharsets.UTF_8));
				out.flush();
				lastWrite = System.currentTimeMillis();
			}
			sleep(500);
		}
	}

	private String setAlert(String user, String sym, boolean known, String low, String high) {
		if (!known) { return "error\nUnknown symbol: " + sym; }
		try {
			double l = low.isEmpty() ? Double.NaN : Double.parseDouble(low);
			double h = high.isEmpty() ? Double.NaN : Double.parseDouble(high);
			if (l > h) { return "error\nThe low bound is above the high bound"; }
		} catch (NumberFormatException e) {
			return "error\nBad alert bound";
		}
		synchronized (alerts) {
			if (low.isEmpty() && high.isEmpty()) { alerts.remove(user + "|" + sym); } else {
				alerts.put(user + "|" + sym, new String[] {low, high, "0"});
			}
		}
		return "answer\n" + low + "|" + high;
	}

	/** Sends the alert SMS once each time the served price enters the zone above high / below low. */
	private void checkAlert(String user, String sym) {
		String text;
		synchronized (alerts) {
			String[] a = alerts.get(user + "|" + sym);
			int price = market.priceOf(sym);
			if (a == null || price == 0) { return; }
			int zone = !a[1].isEmpty() && price >= Market.cents(a[1]) ? 1
					: !a[0].isEmpty() && price <= Market.cents(a[0]) ? -1 : 0;
			if (String.valueOf(zone).equals(a[2])) { return; }
			a[2] = String.valueOf(zone);
			if (zone == 0) { return; }
			text = "_AL|SET|" + sym + "|" + a[0] + "|" + a[1] + "\n_AL|MSG|" + sym
					+ (zone > 0 ? " above " + a[1] : " below " + a[0]);
		}
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), smsPort), 2000);
			s.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
			log("SMS to " + smsPort + ": " + text.replace("\n", "\\n"));
		} catch (IOException e) {
			log("SMS to " + smsPort + " not delivered (" + e.getMessage() + "): " + text.replace("\n", "\\n"));
		}
	}
}

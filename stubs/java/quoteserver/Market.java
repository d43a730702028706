/*
 * Part of the stand-in for the quote server (which cannot be had here): the market it serves.
 * Loads the data directory (symbols.txt, history.txt, ticks.txt, news.txt), moves prices one
 * step at a time (the day's ticks, then a deterministic walk) and formats the lines that
 * PROTOCOL.md describes. Prices are kept as ints in hundredths (103.7 -> 10370).
 */
package quoteserver;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

public final class Market {

	static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yy");

	/** One symbol's state for the day. */
	static final class Sym implements Cloneable {
		String name, board;
		boolean index;
		long room;
		int ref, ceil, floor;     // hundredths
		int price, lastVol, lo, hi; // price 0 = no trade yet
		long cum;
		int step;                 // step of the last trade (drives the order book volumes)
		List<long[]> hist = new ArrayList<>(); // {epochDay, close, volume}, newest first

		Sym fresh() {
			try {
				Sym s = (Sym) clone();
				s.price = s.lastVol = s.lo = s.hi = s.step = 0;
				s.cum = 0;
				return s;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	final Map<String, Sym> syms = new LinkedHashMap<>();
	final List<String> times = new ArrayList<>();    // distinct tick times, in order
	final List<String[]> ticks = new ArrayList<>();  // {time, symbol, price, volume}
	final List<String[]> news = new ArrayList<>();   // {id, date, title, body}
	String date = "";
	int step;          // live step; step 0 (the open) is applied at load
	int closeAfter;    // > 0: the session closes at this step (closing records, no more moves)

	Market(File dir, int closeAfter) throws IOException {
		this.closeAfter = closeAfter;
		for (String l : lines(new File(dir, "symbols.txt"))) {
			String[] f = l.split("\\|");
			Sym s = new Sym();
			s.name = f[0];
			s.board = f[1];
			s.index = "index".equals(f[2]);
			s.room = s.index ? 0 : Long.parseLong(f[2]);
			syms.put(s.name, s);
		}
		for (String l : lines(new File(dir, "history.txt"))) {
			String[] f = l.split("\\|");
			sym(f[0]).hist.add(new long[] {LocalDate.parse(f[1], DMY).toEpochDay(), cents(f[2]),
					Long.parseLong(f[3])});
		}
		for (Sym s : syms.values()) {
			if (s.hist.isEmpty()) { throw new IOException("no history for " + s.name); }
			s.ref = (int) s.hist.get(0)[1];
			int pct = "Ha".equals(s.board) ? 7 : 5;
			s.ceil = (int) ((long) s.ref * (100 + pct) / 1000 * 10);
			s.floor = (int) (((long) s.ref * (100 - pct) + 999) / 1000 * 10);
		}
		for (String l : lines(new File(dir, "ticks.txt"))) {
			String[] f = l.split("\\|");
			if ("date".equals(f[0])) {
				date = f[1];
				continue;
			}
			sym(f[1]);
			ticks.add(f);
			if (!times.contains(f[0])) { times.add(f[0]); }
		}
		String[] n = null; // items: header line, body lines, blank line
		for (String l : Files.readAllLines(new File(dir, "news.txt").toPath(), StandardCharsets.UTF_8)) {
			if (l.trim().isEmpty()) {
				n = null;
			} else if (n == null && !l.startsWith("#")) {
				news.add(n = Arrays.copyOf(l.split("\\|", 3), 4));
			} else if (n != null) {
				n[3] = n[3] == null ? l : n[3] + "\n" + l;
			}
		}
		applyStep(syms, 0);
	}

	static List<String> lines(File f) throws IOException {
		List<String> r = new ArrayList<>();
		for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			l = l.trim();
			if (!l.isEmpty() && !l.startsWith("#")) { r.add(l); }
		}
		return r;
	}

	Sym sym(String name) throws IOException {
		Sym s = syms.get(name);
		if (s == null) { throw new IOException("unknown symbol in data: " + name); }
		return s;
	}

	/** Moves the live market one step (no-op once closed). */
	public synchronized void step() {
		if (!isClosed()) { applyStep(syms, ++step); }
	}

	public synchronized boolean isClosed() { return closeAfter > 0 && step >= closeAfter; }

	/** Step t < number of tick times: that time's ticks; later: each stock walks by -2..+2 ticks. */
	void applyStep(Map<String, Sym> m, int t) {
		if (t < times.size()) {
			for (String[] k : ticks) {
				if (k[0].equals(times.get(t))) { trade(m.get(k[1]), cents(k[2]), Integer.parseInt(k[3]), t); }
			}
			return;
		}
		for (Sym s : m.values()) {
			int h = hash(s.name, t, 0);
			int r = h % 5 - 2;
			if (!s.index && r != 0) {
				int base = s.price > 0 ? s.price : s.ref;
				trade(s, base + r * 10, 100 * (1 + h / 5 % 20), t);
			}
		}
	}

	static void trade(Sym s, int price, int vol, int t) {
		price = Math.max(s.floor, Math.min(s.ceil, price));
		s.price = price;
		s.lastVol = vol;
		s.cum += vol;
		s.lo = s.lo == 0 ? price : Math.min(s.lo, price);
		s.hi = Math.max(s.hi, price);
		s.step = t;
	}

	static int hash(String s, int a, int b) {
		int h = s.hashCode() * 31 + a * 7919 + b * 104729;
		h ^= h >>> 13;
		h *= 0x5bd1e995;
		h ^= h >>> 15;
		return h & 0x7fffffff;
	}

	/** Current match price (index: computed), 0 if no trade. */
	synchronized int priceOf(String name) {
		Sym s = syms.get(name);
		return s == null ? 0 : s.index ? indexValues(syms, s)[0] : s.price;
	}

	/** {value, volume} of an index: ref scaled by the board's price/ref ratio. */
	static int[] indexValues(Map<String, Sym> m, Sym ix) {
		long sp = 0, sr = 0, vol = 0;
		for (Sym s : m.values()) {
			if (!s.index && s.board.equals(ix.board)) {
				sp += s.price > 0 ? s.price : s.ref;
				sr += s.ref;
				vol += s.cum;
			}
		}
		return new int[] {sr == 0 ? ix.ref : (int) ((ix.ref * sp + sr / 2) / sr), (int) vol};
	}

	/** Quote fields from the board on (PROTOCOL.md "Quote line", fields 2..). */
	static String fields(Map<String, Sym> m, Sym s) {
		if (s.index) {
			int[] v = indexValues(m, s);
			return s.board + "|" + fmt(s.ref) + "|" + fmt(v[0] - s.ref) + "|" + v[1] + "|" + fmt(v[0]) + "|||||||0|0|"
					+ v[1] + "|0|0.0|PS||||||||||||||";
		}
		int base = s.price > 0 ? s.price : s.ref;
		StringBuilder bids = new StringBuilder(), asks = new StringBuilder();
		long bv = 0, av = 0;
		for (int k = 1; k <= 3; k++) { // order book: 3 ticks either side, volumes from a hash
			int b = base - 10 * k, a = base + 10 * k;
			int vb = 100 * (1 + hash(s.name, s.step, k) % 40), va = 100 * (1 + hash(s.name, s.step, k + 3) % 40);
			bids.append(b >= s.floor ? "|" + vb + "|" + fmt(b) : "||");
			asks.append(a <= s.ceil ? "|" + va + "|" + fmt(a) : "||");
			bv += b >= s.floor ? vb : 0;
			av += a <= s.ceil ? va : 0;
		}
		long buy = s.cum * 3 / 200 * 10, sell = s.cum / 100 * 10; // foreign buy 15%, sell 10% of volume
		return s.board + "|" + fmt(s.ref) + "|" + fmt(s.price > 0 ? s.price - s.ref : 0) + "|" + s.lastVol + "|"
				+ (s.price > 0 ? fmt(s.price) : "") + "|" + fmt(s.ceil) + "|" + fmt(s.floor) + "|" + buy + "|"
				+ (buy - sell) + "|" + s.room + "|" + (s.room - buy) + "|" + (bv - av) + "|" + (bv + av) + "|" + s.cum
				+ "|0|0.0|PS" + bids + asks + "|" + fmt(s.lo > 0 ? s.lo : s.ref) + "|" + fmt(s.hi > 0 ? s.hi : s.ref);
	}

	/** A full quote line: note "" while trading (always for the stream), the day's date once closed. */
	public synchronized String quoteLine(String name, boolean live) {
		return (isClosed() && !live ? date : "") + "|" + name + "|" + fields(syms, syms.get(name));
	}

	/** Symbols to serve for a symbolList (null = all): the two indexes always, then the asked ones. */
	synchronized List<String> select(List<String> wanted) {
		List<String> r = new ArrayList<>();
		for (Sym s : syms.values()) {
			if (s.index || wanted == null || wanted.contains(s.name)) { r.add(s.name); }
		}
		return r;
	}

	/** Stats lines both|..., Ho|..., Ha|... over all stocks (ceiling, up>2.5%, up, same, down, down>2.5%, floor). */
	public synchronized List<String> stats() {
		List<String> r = new ArrayList<>();
		for (String board : new String[] {"both", "Ho", "Ha"}) {
			int[] c = new int[7];
			for (Sym s : syms.values()) {
				if (!s.index && ("both".equals(board) || board.equals(s.board))) { c[bucket(s)]++; }
			}
			StringBuilder b = new StringBuilder(board);
			for (int x : c) { b.append('|').append(x); }
			r.add(b.toString());
		}
		return r;
	}

	static int bucket(Sym s) {
		if (s.price == 0 || s.price == s.ref) { return 3; }
		if (s.price >= s.ceil) { return 0; }
		if (s.price <= s.floor) { return 6; }
		double pct = (s.price - s.ref) * 100.0 / s.ref;
		return pct > 2.5 ? 1 : pct > 0 ? 2 : pct >= -2.5 ? 4 : 5;
	}

	/** getHis rows, newest first: dd/mm/yy|ref|change|volume|price; older days generated from the oldest row. */
	synchronized List<String> history(String name, int n) {
		Sym s = syms.get(name);
		List<long[]> rows = new ArrayList<>(s.hist);
		long baseVol = rows.get(rows.size() - 1)[2];
		while (rows.size() < n + 1) {
			long[] last = rows.get(rows.size() - 1);
			LocalDate d = LocalDate.ofEpochDay(last[0]).minusDays(1);
			while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
				d = d.minusDays(1);
			}
			int h = hash(name, rows.size(), 1);
			long close = last[1] - last[1] * (h % 7 - 3) / 100;
			close = Math.max(100, s.index ? close : close / 10 * 10);
			rows.add(new long[] {d.toEpochDay(), close, baseVol * (50 + h / 7 % 100) / 100 / 10 * 10});
		}
		List<String> r = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			long[] row = rows.get(i);
			long ref = rows.get(i + 1)[1];
			r.add(LocalDate.ofEpochDay(row[0]).format(DMY) + "|" + fmt(ref) + "|" + fmt(row[1] - ref) + "|" + row[2]
					+ "|" + fmt(row[1]));
		}
		return r;
	}

	/** replay3 frames HH:MM|SYM|fields: the day's ticks so far, one frame per change of the symbol. */
	synchronized List<String> replay(String name) {
		Map<String, Sym> m = new LinkedHashMap<>();
		for (Sym s : syms.values()) { m.put(s.name, s.fresh()); }
		List<String> r = new ArrayList<>();
		String last = fields(m, m.get(name));
		for (int t = 0; t < times.size() && t <= step; t++) {
			applyStep(m, t);
			String f = fields(m, m.get(name));
			if (!f.equals(last)) {
				r.add(times.get(t) + "|" + name + "|" + f);
				last = f;
			}
		}
		if (r.isEmpty()) { r.add((times.isEmpty() ? "09:00" : times.get(0)) + "|" + name + "|" + last); }
		return r;
	}

	static int cents(String p) { return (int) Math.round(Double.parseDouble(p) * 100); }

	/** Hundredths to text: 10370 -> "103.7", 9700 -> "97", -125 -> "-1.25". */
	static String fmt(long c) {
		String sign = c < 0 ? "-" : "";
		c = Math.abs(c);
		String r = sign + c / 100;
		return c % 100 == 0 ? r : c % 10 == 0 ? r + "." + c % 100 / 10 : r + "." + (c % 100 < 10 ? "0" : "") + c % 100;
	}
}

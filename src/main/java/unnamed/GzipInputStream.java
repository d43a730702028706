package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads a gzip (RFC 1952) stream, such as the whole reply of a gzipped server action.
 */
public class GzipInputStream extends InputStream {
	private final InputStream in;

	/**
	 * Reads the gzip header at once; throws IOException if it is missing or bad.
	 */
	public GzipInputStream(final InputStream source) throws IOException {
		this.in = new GZIPInputStream(source);
	}

	public int read() throws IOException {
		return this.in.read();
	}

	public int read(final byte[] buffer, final int offset, final int length) throws IOException {
		return this.in.read(buffer, offset, length);
	}

	public void close() throws IOException {
		this.in.close();
	}
}

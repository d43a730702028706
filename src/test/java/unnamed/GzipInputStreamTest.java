package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/**
 * GzipInputStream as StockQuoteManager and GZIPTest read it: byte by byte and in blocks.
 */
public class GzipInputStreamTest {
	@Test
	public void readsBackWhatGzipWroteByteAndBlockReadsAlike() throws IOException {
		StringBuilder text = new StringBuilder("answer\n");
		for (int i = 0; i < 300; i++) {
			text.append("|DTC|Ha|97|0.5|100|97.5|Chứng khoán ").append(i).append('\n');
		}
		byte[] plain = text.toString().getBytes("UTF-8");
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(zipped);
		out.write(plain);
		out.close();

		GzipInputStream in = new GzipInputStream(new ByteArrayInputStream(zipped.toByteArray()));
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		read.write(in.read());
		byte[] block = new byte[512];
		for (int n; (n = in.read(block, 0, block.length)) >= 0;) {
			read.write(block, 0, n);
		}
		assertEquals(-1, in.read());
		in.close();
		assertEquals(text.toString(), new String(read.toByteArray(), "UTF-8"));
	}
}

/*
 * Encodes strings as UTF-8 and writes the bytes to one shared BinaryStream; subclasses build
 * markup by chaining writeString calls onto that stream.
 */
package oz.export.hwpml2;

import java.io.UnsupportedEncodingException;

import oz.export.stream.BinaryStream;

public class MarkupWriter {

	protected BinaryStream output;

	public MarkupWriter(BinaryStream output) {
		this.output = output;
		initialize(this.output);
	}

	public void initialize(BinaryStream b) {
		// do nothing
	}

	public int writeString(String str) {
		byte[] bytes;
		try {
			bytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Returns 0 without writing anything when the encoding is unavailable, so no partial
			// bytes reach the stream.
			return 0;
		}
		return output.write(bytes, 0, bytes.length);
	}

}

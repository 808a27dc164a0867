/*
 * Base of the data sets: the stream values are written to, the request and connection handed to
 * the security converter, the character set settings of the source data, and the helpers that
 * write text, numbers and binary data.
 */
package oz.dm.intermediate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Connection;

import oz.dm.stream.DMOutputStream;
import oz.framework.cp.io.Environment;
import oz.util.StreamUtil;

public abstract class IDataSet {
	protected DMOutputStream oStream;
	protected Environment request;
	protected Connection ozconn;
	private boolean bytes = false;
	private boolean needNotEncode = false;
	/**
	 * Character set of the source data; null leaves text as the driver gives it.
	 */
	private String charset = null;

	public void setOutputStream(DMOutputStream oStream) {
		this.oStream = oStream;
	}

	public void setRequest(Environment request) {
		this.request = request;
	}

	public void setConnection(Connection ozconn) {
		this.ozconn = ozconn;
	}

	/**
	 * True when text columns are read as raw bytes and decoded in the character set.
	 */
	public boolean getBytes() {
		return bytes;
	}

	public void setBytes(boolean bytes) {
		this.bytes = bytes;
	}

	public boolean getNeedNotEncode() {
		return needNotEncode;
	}

	public void setNeedNotEncode(boolean needNotEncode) {
		this.needNotEncode = needNotEncode;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * Decodes raw column bytes in the character set, or the platform's when none is set.
	 */
	protected String encode(byte[] value) {
		return charset == null ? new String(value) : new String(value, Charset.forName(charset));
	}

	/**
	 * Re-decodes the single-byte text a driver handed back in the character set; unchanged when
	 * getNeedNotEncode() is true or no character set is set.
	 */
	protected String encode(String value) {
		if (getNeedNotEncode() || charset == null)
			return value;
		return encode(value.getBytes(Charset.forName("ISO-8859-1")));
	}

	/**
	 * The number as plain decimal text ("1.5E+3" gives "1500"); text that is no number comes back
	 * as it is.
	 */
	protected String getNumericDecimalValue(String value) {
		try {
			return new BigDecimal(value).toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * A null stream writes int 0; otherwise the count of the bytes read and then the bytes. The
	 * length given is not relied on.
	 */
	protected void DumpStream(DMOutputStream out, int length, InputStream in) throws IOException {
		if (in == null) {
			out.writeInt(0);
			return;
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		StreamUtil.copy(in, buf);
		out.writeInt(buf.size());
		buf.writeTo(out);
	}

	/**
	 * A false null flag, then the reader's text as writeUTF2.
	 */
	protected void DumpReader(DMOutputStream out, long length, Reader reader) throws IOException {
		StringBuffer buf = new StringBuffer();
		char[] chr = new char[4096];
		int read;
		while ((read = reader.read(chr)) != -1)
			buf.append(chr, 0, read);
		DumpReader(out, buf.toString());
	}

	/**
	 * A false null flag, then the text as writeUTF2.
	 */
	protected void DumpReader(DMOutputStream out, String text) throws IOException {
		out.writeBoolean(false);
		out.writeUTF2(text);
	}
}

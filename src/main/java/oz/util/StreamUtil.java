/*
 * Stream helpers.
 */
package oz.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

	/**
	 * Copies 4096 bytes at a time until read returns -1; neither stream is closed or flushed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int read;
		while ((read = in.read(buf)) != -1)
			out.write(buf, 0, read);
	}

	/**
	 * A null stream is skipped, and an IOException from close is swallowed.
	 */
	public static void closeQuietly(InputStream in) {
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
		}
	}
}

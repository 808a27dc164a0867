/*
 * The data-management output stream: a DataOutputStream that also writes long strings.
 */
package oz.dm.stream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DMOutputStream extends DataOutputStream {

	public DMOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * An int byte count, then the UTF-8 bytes; unlike writeUTF, no 64 KB limit.
	 */
	public void writeUTF2(String s) throws IOException {
		byte[] bytes = s.getBytes("UTF-8");
		writeInt(bytes.length);
		write(bytes);
	}
}

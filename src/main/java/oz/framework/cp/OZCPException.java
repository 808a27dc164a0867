/*
 * A client-protocol error with its numeric code.
 */
package oz.framework.cp;

public class OZCPException extends Exception {
	private int code;

	public OZCPException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

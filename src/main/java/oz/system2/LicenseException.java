/*
 * Thrown by the licence checker when a licence cannot be checked.
 */
package oz.system2;

public class LicenseException extends Exception {

	public LicenseException(String message) {
		super(message);
	}

	/**
	 * The message, followed by the cause's where there is one.
	 */
	public String getAllInformation() {
		if (getCause() == null)
			return getMessage();
		return getMessage() + " : " + getCause().toString();
	}
}

/*
 * The server's version strings, as LicenseManager hands them to the licence checker.
 */
package oz.server;

import oz.version.OZSERVERFRAMEWORKVER;

public class OZServer {
	public static String MAJOR_VERSION = OZSERVERFRAMEWORKVER.MAJOR_VERSION;
	public static String MINOR_VERSION = OZSERVERFRAMEWORKVER.MINOR_VERSION;
	public static String VERSION = OZSERVERFRAMEWORKVER.VER;
}

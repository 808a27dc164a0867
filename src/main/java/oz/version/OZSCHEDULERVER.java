/*
 * Exposes the scheduler's version strings, held in public mutable static fields, through static
 * getters, and formats a labelled version line.
 */
package oz.version;

public class OZSCHEDULERVER {

	public static String MAJOR_VERSION = "6.0.0101";
	public static String MINOR_VERSION = "20220118 09:00.34";
	public static String LOG_VERSION="oz60";
	/**
	 * Joined once at class initialization, giving "6.0.0101.20220118 09:00.34"; later changes to
	 * MAJOR_VERSION or MINOR_VERSION do not update it.
	 */
	public static String VER = OZSCHEDULERVER.MAJOR_VERSION + "." + OZSCHEDULERVER.MINOR_VERSION;

	public static String getLogVer(){
		return LOG_VERSION;
	}
	public static String getMajor() {
		return MAJOR_VERSION;
	}

	public static String getMinor() {
		return MINOR_VERSION;
	}

	public static String getVersion() {
		return VER;
	}

	public static String getFullVersion() {
		StringBuffer sb = new StringBuffer();
		sb.append(" OZScheduler Version : ");
		sb.append(VER);

		return sb.toString();
	}
}

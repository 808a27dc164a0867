/*
 * Exposes the server framework's version strings through static getters and builds a labelled
 * line; the shown values equal the scheduler's but live in separate fields.
 */
package oz.version;

public class OZSERVERFRAMEWORKVER {
	public static String LOG_VERSION="oz60"; 	
	public static String MAJOR_VERSION = "6.0.0101";
	public static String MINOR_VERSION = "20220118 09:00.34";
	/**
	 * Computed once when the class initializes, so reassigning MAJOR_VERSION or MINOR_VERSION
	 * afterwards leaves VER unchanged.
	 */
	public static String VER = OZSERVERFRAMEWORKVER.MAJOR_VERSION + "." + OZSERVERFRAMEWORKVER.MINOR_VERSION;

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

		// The result keeps a leading space before the label.
		sb.append(" OZServerFrameWork Version : ");
		sb.append(VER);

		return sb.toString();
	}

}

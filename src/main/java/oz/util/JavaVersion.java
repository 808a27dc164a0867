/*
 * The running Java's specification version as a number: 1.8, 17.0.
 */
package oz.util;

public class JavaVersion {

	public static double getVersion() {
		return Double.parseDouble(System.getProperty("java.specification.version"));
	}
}

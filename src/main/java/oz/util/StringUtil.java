/*
 * String helpers for parsing licence properties.
 */
package oz.util;

import java.util.Vector;

public class StringUtil {

	/**
	 * The parts between delimiters, empty ones included: "a;;b" gives "a", "" and "b".
	 */
	public static String[] split(String text, String delimiter) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(delimiter, start)) != -1) {
			parts.addElement(text.substring(start, end));
			start = end + delimiter.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * True when the text, trimmed, equals the key ignoring case.
	 */
	public static boolean matches(String text, String key) {
		return text.trim().equalsIgnoreCase(key);
	}
}

/*
 * Hands out the named loggers that the server classes write to.
 */
package oz.framework.log;

import com.forcs.log4oz.OZLog;

public class OZLogManager {

	public static OZLog getLogger(String name) {
		return new OZLog(name);
	}
}

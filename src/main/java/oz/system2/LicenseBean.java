/*
 * One licence: its name and its properties, such as MAX-CLIENT or ALLOW-VIEWER.
 */
package oz.system2;

import java.util.Properties;

public class LicenseBean {
	public String name;
	private Properties properties = new Properties();

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}
}

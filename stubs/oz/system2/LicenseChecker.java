/*
 * Stand-in for the product's licence checker, whose licence format and keys are not here. It never
 * accepts a serial: each licence registered for the product and version is refused, and with none
 * registered it throws LicenseException.
 */
package oz.system2;

import com.forcs.log4oz.OZLog;

import java.util.Map;
import java.util.Vector;

import oz.framework.license.LicenseRegistry;

public class LicenseChecker {

	/**
	 * Returns two parallel arrays: [0][i] the refusal message, [1][i] the licence name.
	 */
	public String[][] check(String productName, String version, String sn, Map map) throws LicenseException {
		LicenseBean[] beans = LicenseRegistry.getLicenses();
		Vector messages = new Vector();
		Vector names = new Vector();
		for (int i = 0; i < beans.length; i++) {
			if (beans[i].name.equals(version) && productName.equals(beans[i].getProperty("PRODUCT"))) {
				messages.addElement("The license " + beans[i].getProperty("SERIAL") + " for " + productName + " " + version + " is not valid.");
				names.addElement(beans[i].name);
			}
		}
		if (names.size() == 0)
			throw new LicenseException("No license is registered for " + productName + " " + version + ".");

		OZLog log = (OZLog) map.get("OZLOG");
		for (int i = 0; log != null && i < messages.size(); i++)
			log.error((String) messages.elementAt(i));

		String[][] result = new String[2][names.size()];
		messages.copyInto(result[0]);
		names.copyInto(result[1]);
		return result;
	}
}

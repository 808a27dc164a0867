/*
 * Keeps every licence registered in this process, one LicenseBean per registration, named by the
 * version and holding the product and serial.
 */
package oz.framework.license;

import java.util.Vector;

import oz.system2.LicenseBean;

public class LicenseRegistry {
	private static Vector licenses = new Vector();

	public static void register(String productName, String version, String sn) {
		LicenseBean bean = new LicenseBean();
		bean.name = version;
		bean.setProperty("PRODUCT", productName);
		bean.setProperty("SERIAL", sn);
		licenses.addElement(bean);
	}

	public static LicenseBean[] getLicenses() {
		synchronized (licenses) {
			LicenseBean[] beans = new LicenseBean[licenses.size()];
			licenses.copyInto(beans);
			return beans;
		}
	}
}

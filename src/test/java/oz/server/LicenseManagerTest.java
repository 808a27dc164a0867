/*
 * Exercises LicenseManager's licence check, its parsing of a licence's MAX-CLIENT property into
 * the shared ClientLimits, and its viewer check. The state here is static and shared by the tests.
 * LicenseRegistry only grows. The limits object is reset in place. The licensed-viewer map is
 * reached by reflection and cleared before and after use.
 */
package oz.server;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import oz.framework.cp.OZCPException;
import oz.framework.cp.io.Environment;
import oz.framework.license.LicenseRegistry;
import oz.system2.ClientLimits;
import oz.system2.LicenseBean;

class LicenseManagerTest {

	private static LicenseBean bean(String maxClient) {
		LicenseBean bean = new LicenseBean();
		bean.setProperty("MAX-CLIENT", maxClient);
		return bean;
	}

	private static Environment env(int viewerType, int rViewerType) {
		Environment ev = new Environment();
		ev.setViewerType(viewerType);
		ev.setRViewerType(rViewerType);
		return ev;
	}

	@Test
	void verifyRegistersAndRefuses() {
		// verifyLicenseAndLog registers the licence, so the registry afterwards holds a bean with
		// this serial, and the returned message names it.
		String msg = LicenseManager.verifyLicenseAndLog("Product", "6.0", "SERIAL-1", 10, null);
		assertNotNull(msg);
		assertTrue(msg.contains("SERIAL-1"));
		boolean found = false;
		LicenseBean[] beans = LicenseRegistry.getLicenses();
		for (int i = 0; i < beans.length; i++)
			found |= "SERIAL-1".equals(beans[i].getProperty("SERIAL"));
		assertTrue(found);
	}

	@Test
	void verifyWithoutRegistering() {
		// verifyLicense does not register, so with nothing registered for the product the
		// no-licence message comes back.
		String msg = LicenseManager.verifyLicense("Unregistered", "6.0", "SERIAL-2", 10, null);
		assertNotNull(msg);
		assertTrue(msg.contains("No license"));
	}

	@Test
	void clientLimitsAndReset() {
		LicenseManager.resetClientLimits();
		LicenseManager.applyClientLimits(bean("MOBILE:5;TOTAL:10"));
		// getClientLimits returns the same object that the reset and apply calls change, so limits
		// reflects later calls.
		ClientLimits limits = LicenseManager.getClientLimits();
		assertTrue(limits.enabled);
		assertEquals(5, limits.mobile);
		assertEquals(10, limits.total);
		assertEquals("ActiveX", limits.getViewers().get(new Integer(1)));

		LicenseManager.resetClientLimits();
		assertFalse(limits.enabled);
		assertEquals(-1, limits.total);
		assertEquals(-1, limits.mobile);
		assertTrue(limits.getViewers().isEmpty());
	}

	@Test
	void clientLimitRules() {
		LicenseManager.resetClientLimits();
		ClientLimits limits = LicenseManager.getClientLimits();
		// TOTAL ends the parse
		LicenseManager.applyClientLimits(bean("TOTAL:10;MOBILE:5"));
		assertEquals(10, limits.total);
		assertEquals(-1, limits.mobile);
		// per-viewer keys take numbers or UNLIMITED only
		LicenseManager.resetClientLimits();
		// ANDROID:many leaves android at -1, and no name is expected under 16777216. UNLIMITED
		// still records the WinRT name.
		LicenseManager.applyClientLimits(bean("IOS:3;ANDROID:many;WINRT:UNLIMITED"));
		assertEquals(3, limits.ios);
		assertEquals(-1, limits.android);
		assertNull(limits.getViewers().get(new Integer(16777216)));
		assertEquals("WinRT", limits.getViewers().get(new Integer(2097152)));
		// empty disables and keeps earlier counts
		LicenseManager.applyClientLimits(bean(""));
		assertFalse(limits.enabled);
		assertEquals(3, limits.ios);
	}

	@Test
	void viewerLicense() throws Exception {
		// licensedViewers is private and static. The test edits it directly and clears it at the
		// end, so other tests find it empty.
		Field field = LicenseManager.class.getDeclaredField("licensedViewers");
		field.setAccessible(true);
		HashMap viewers = (HashMap) field.get(null);
		viewers.clear();
		// With the map empty, viewer 1 asking for viewer type 1 passes.
		LicenseManager.checkViewerLicense(env(1, 1));
		viewers.put(new Integer(268435456), "html");
		// With one entry, these pass: viewer type 2, requested type 0, and a requested type that
		// is in the map. Viewer 1 requesting 1 is refused with code 10611001 and a message naming
		// ActiveX.
		LicenseManager.checkViewerLicense(env(2, 1));
		LicenseManager.checkViewerLicense(env(1, 0));
		LicenseManager.checkViewerLicense(env(1, 268435456));
		OZCPException e = assertThrows(OZCPException.class, () -> LicenseManager.checkViewerLicense(env(1, 1)));
		assertEquals(10611001, e.getCode());
		assertTrue(e.getMessage().contains("ActiveX"));
		viewers.clear();
	}
}

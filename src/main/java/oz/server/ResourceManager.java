/*
 * Holds the server-wide resources: the licence type set by LicenseManager and the security policy
 * that IByteArrayDataSet reads when it loads.
 */
package oz.server;

import oz.framework.policy.SecurityPolicyManagerEx;

public class ResourceManager {
	private static ResourceManager instance = new ResourceManager();
	private static int licenseType = 0;
	private static String licenseTypeName = "";
	private SecurityPolicyManagerEx securityPolicyManagerEx = new SecurityPolicyManagerEx();

	public static ResourceManager getInstance() {
		return instance;
	}

	public SecurityPolicyManagerEx getSecurityPolicyManagerEx() {
		return securityPolicyManagerEx;
	}

	/**
	 * 0 for a plain licence, 1 for REPORT, 2 for APPLICATION.
	 */
	public static void setLicenseType(int type, String name) {
		licenseType = type;
		licenseTypeName = name;
	}
}

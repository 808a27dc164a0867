/*
 * The security policy: whether data-field security is on, and the converter it uses.
 */
package oz.framework.policy;

public class SecurityPolicyManagerEx {
	public boolean dataFieldSecurityEnabled = false;
	public IUserSecurityDataField userSecurityDataField = null;
}

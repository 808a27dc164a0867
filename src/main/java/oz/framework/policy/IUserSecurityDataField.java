/*
 * Converts a column value before it is written, for data-field security; the caller of the library
 * hands in the implementation.
 */
package oz.framework.policy;

import com.forcs.log4oz.OZLog;

import java.sql.Connection;

import oz.framework.cp.io.Environment;

public interface IUserSecurityDataField {
	Object convert(OZLog log, Environment request, Connection ozconn, Object value, String columnName, int sqlType);
}

/*
 * Stand-in for the maker's JDBC wrapper, which no registry serves: it wraps a java.sql.ResultSet
 * and passes on the getters this library calls; the JDBC driver does the real work.
 */
package com.forcs.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OZResultSet {
	private ResultSet rs;

	public OZResultSet(ResultSet rs) {
		this.rs = rs;
	}

	public boolean wasNull() throws SQLException { return rs.wasNull(); }
	public String getString(String column) throws SQLException { return rs.getString(column); }
	public byte[] getBytes(String column) throws SQLException { return rs.getBytes(column); }
	public long getLong(String column) throws SQLException { return rs.getLong(column); }
	public boolean getBoolean(String column) throws SQLException { return rs.getBoolean(column); }
	public int getInt(String column) throws SQLException { return rs.getInt(column); }
	public double getDouble(String column) throws SQLException { return rs.getDouble(column); }
	public float getFloat(String column) throws SQLException { return rs.getFloat(column); }
	public InputStream getBinaryStream(String column) throws SQLException { return rs.getBinaryStream(column); }
	public java.sql.Date getDate(String column) throws SQLException { return rs.getDate(column); }
	public java.sql.Time getTime(String column) throws SQLException { return rs.getTime(column); }
	public java.sql.Timestamp getTimestamp(String column) throws SQLException { return rs.getTimestamp(column); }
	public Clob getClob(String column) throws SQLException { return rs.getClob(column); }
	public Blob getBlob(String column) throws SQLException { return rs.getBlob(column); }
	public Reader getCharacterStream(String column) throws SQLException { return rs.getCharacterStream(column); }
}

/*
 * Serialises column values into a data-management output stream, one value per call. Each value
 * comes either from a plain Java object or from a named column of the current result-set row. Both
 * paths switch on the java.sql.Types code and write a layout for that type: most types write a
 * boolean null flag and then the value, while small integers, dates, decimals and binaries use
 * sentinel values instead. When data-field security was enabled at class load and the caller
 * passes doConvert, values first go through the policy's converter. Date, time and timestamp
 * columns read from a result set are shifted by the default zone's daylight-saving offset, using a
 * reflective method cached in static fields.
 */
package oz.dm.intermediate;

import com.forcs.jdbc.OZResultSet;
import com.forcs.log4oz.OZLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.TimeZone;

import oz.framework.log.OZLogManager;
import oz.server.ResourceManager;
import oz.util.JavaVersion;
import oz.util.StreamUtil;
import oz.version.OZSERVERFRAMEWORKVER;

/**
 * The fillData overloads write to the inherited oStream field, while the fillDataRealTime
 * overloads take the target stream as a parameter.
 */
public final class IByteArrayDataSet extends IDataSet {

	/**
	 * Reflective handle to TimeZone.getOffsets(long, int[]), looked up on the first date, time or
	 * timestamp column and then shared by every instance.
	 */
	private static java.lang.reflect.Method offsetsMethod = null;
	public final static String PROTOCOL_NAME="ByteArraySet";
	protected static final OZLog cat =
		OZLogManager.getLogger(
				OZSERVERFRAMEWORKVER.getLogVer()
						+ ".dm.intermediate.IByteArrayDataSet");

					/**
					 * Set once by the static block; while it is false, doConvert has no effect on
					 * any path.
					 */
					private static boolean securityEnabled = false;

	/**
	 * Converter that takes a value, its column name and SQL type and returns the value to write;
	 * it is assigned only when security is enabled.
	 */
	private static oz.framework.policy.IUserSecurityDataField securityDataField = null;
		
	static {
				// Runs once at class initialisation: if the resource manager does not exist yet or
				// the policy flag is off, security stays disabled for all later calls, and later
				// flag changes are not seen.
				if (ResourceManager.getInstance() != null &&
					ResourceManager.getInstance().getSecurityPolicyManagerEx().dataFieldSecurityEnabled) {
				securityEnabled = true;
				securityDataField =
					ResourceManager.getInstance().getSecurityPolicyManagerEx().
						userSecurityDataField;
			}
	}
	public int GetDataSetType() {
		return 1;
	}

	public String GetProtocolName() {
		return PROTOCOL_NAME;
	}
	/**
	     * Fills data to a byte array stream.
	     * @param value Object: Value. can be Null. ;
	     * @param columnName String: Column name of parameter type;
	     * @param sqlType Integer: Type of value, defined at JavaDoc of <code>Column#setDataType()</code>;
	     * @return the written value, or null
	   */
	public Object fillData(Object value,String columnName,int sqlType,boolean doConvert) throws
		SQLException, IOException {
			// Delegates to the stream variant with the inherited oStream.
			return fillDataRealTime(oStream,value,columnName,sqlType,doConvert);
	}
	/**
	     * Fills data to a byte array stream.
	     * @param oStream oz.dm.stream.DMOutputStream. OuputStream;
	     * @param value Object: Value. can be Null. ;
	     * @param columnName String: Column name of parameter type;
	     * @param sqlType Integer: Type of value, defined at JavaDoc of <code>Column#setDataType()</code>;
	     * @return the written value, or null
	   */
	public Object fillDataRealTime(oz.dm.stream.DMOutputStream oStream,
																 Object value,
																 String columnName,
																 int sqlType,boolean doConvert) throws
		SQLException, IOException {
		// Stays 0 unless a date, time or timestamp conversion succeeds, so an unparseable date
		// string is written as 0 rather than as the null sentinel.
		long longval = 0;
		// Keeps the value from before security conversion, so the date cases can fall back to it.
		Object oval = value;
		// Conversion runs before the type switch, so every case, including its null check, sees
		// the converted value; a converter returning null makes the column be written as null.
		if (securityEnabled && doConvert) {
			value=securityDataField.convert(cat,request,ozconn, value, columnName, sqlType);
		}
		// Layouts: a true boolean flag alone means null and false is followed by the value. Small
		// integers use Integer.MIN_VALUE, dates Long.MIN_VALUE, decimals an empty string, and
		// binaries and blobs an int 0 as the null marker. BIT writes only its boolean.
		switch (sqlType) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR: {
				String strval = (value == null ? null : value.toString());
				if (strval == null) {
					oStream.writeBoolean(true);
					return null;
				}
				// The encoded string is what gets written and returned, not the input text.
				String str = encode(strval);
				oStream.writeBoolean(false);
				oStream.writeUTF2(str);
				return str;
			}
			case Types.BIGINT: {
				if (value == null) {
					oStream.writeBoolean(true);
					return null;
				}
				// Unlike the int and double cases, a parse failure here is not caught, so
				// NumberFormatException reaches the caller before anything is written.
				longval = Long.parseLong(value.toString());
				oStream.writeBoolean(false);
				oStream.writeLong(longval);
				return new Long(longval);
			}
			case Types.BIT: {
				boolean boolval = false;
				// Only the exact lowercase text "true" gives true; "TRUE" or "1" writes false.
				// This type has no null flag; a null value writes false.
				if (String.valueOf(value).equals("true")) {
					boolval = true;
				}
				oStream.writeBoolean(boolval);
				return new Boolean(boolval);
			}
			case Types.TINYINT:
			case Types.SMALLINT: {
				int shortval = 0;
				if (value == null) {
					// Integer.MIN_VALUE is the null sentinel for these types, with no separate
					// flag.
					oStream.writeInt(Integer.MIN_VALUE);
					return null;
				}
				try {
					// Text that does not parse, such as "12a" or "3.5", is written as 0 rather
					// than rejected.
					shortval = Integer.parseInt(value.toString());
				}
				catch (Exception nfe) {
				}
				oStream.writeInt(shortval);
				return new Integer(shortval);
			}
			case Types.FLOAT:
			case Types.DOUBLE: {
				double dval = 0;
				if (value == null) {
					oStream.writeBoolean(true);
					return null;
				}
				try {
					// Unparseable text falls back to 0.0 and is still written with a false null
					// flag.
					dval = Double.valueOf(value.toString()).doubleValue();
				}
				catch (Exception ex) {
				}
				oStream.writeBoolean(false);
				oStream.writeDouble(dval);
				return new Double(dval);
			}
			case Types.REAL: {
				if (value == null) {
					oStream.writeBoolean(true);
					return null;
				}
				// As with BIGINT, a parse failure propagates as NumberFormatException.
				float fval = Float.valueOf(value.toString()).floatValue();
				oStream.writeBoolean(false);
				oStream.writeFloat(fval);
				return new Float(fval);
			}
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY: {
				if (value == null) {
					oStream.writeInt(0);
					return null;
				}
				// The string form is written as UTF-8 bytes with -1 as DumpStream's length
				// argument; null is returned, so the bytes are not echoed to the caller.
				DumpStream( oStream, -1, new ByteArrayInputStream(value.toString().getBytes("UTF8")));
				return null;
			}
			case Types.DECIMAL:
			case Types.NUMERIC: {
				if (value == null) {
					oStream.writeUTF2("");
					return null;
				}
				// The value is trimmed before getNumericDecimalValue, and its result is both
				// written and returned.
				String numval = getNumericDecimalValue(value.toString().trim());
				oStream.writeUTF2(numval);
				return numval;
			}
			case Types.INTEGER: {
				int intval = 0;
				if (value == null) {
					oStream.writeBoolean(true);
					return null;
				}
				try {
					intval = Integer.parseInt(value.toString());
				}
				catch (Exception nfe) {
				}
				oStream.writeBoolean(false);
				oStream.writeInt(intval);
				return new Integer(intval);
			}
			case Types.DATE: {
				if (value == null) {
					oStream.writeLong(Long.MIN_VALUE);
					return null;
				}
				// Any java.util.Date, java.sql subclasses included, is taken by its millisecond
				// time; any other value is parsed from its string form with Date.parse.
				if (value instanceof Date) {
					longval = ( (Date) value).getTime();
					value = new java.sql.Date(longval);
				} else {
					try {
						value = new java.sql.Date(Date.parse(value.toString()));
						if (value == null) {
							value = oval;
						} else {
							longval = ( ( (java.sql.Date) value).getTime());
						}
					} catch (Exception e) {
						// On a parse failure only a debug line is logged: longval stays 0, value
						// keeps the original object, and the method still writes 0 and returns
						// that object's string form.
						cat.debug("can't convert '" + value.toString() + "' to Timestamp",e);
					}
				}
				// For example, a java.util.Date at 86400000 ms writes 86400000 and returns the
				// java.sql.Date text for that instant in the default zone.
				oStream.writeLong(longval);
				return value.toString();
			}
			case Types.TIME:
			{
				if (value == null) {
					oStream.writeLong(Long.MIN_VALUE);
					return null;
				}
				// Same handling as DATE, but the returned text is a java.sql.Time string.
				if (value instanceof Date) {
					longval = ( (Date) value).getTime();
					value = new java.sql.Time(longval);
				} else {
					try {
						value = new java.sql.Time(Date.parse(value.toString()));
						if (value == null) {
							value = oval;
						} else {
							longval = ( ( (java.sql.Time) value).getTime());
						}
					} catch (Exception e) {
						cat.debug("can't convert '" + value.toString() + "' to Timestamp",e);
					}
				}
				oStream.writeLong(longval);
				return value.toString();
			}
			case Types.TIMESTAMP: {
				if (value == null) {
					oStream.writeLong(Long.MIN_VALUE);
					return null;
				}
				// Same handling as DATE; the returned java.sql.Timestamp text includes fractional
				// seconds.
				if (value instanceof Date) {
					longval = ( (Date) value).getTime();
					value = new java.sql.Timestamp(longval);
				} else {
					try {
						value = new java.sql.Timestamp(Date.parse(value.toString()));
						if (value == null) {
							value = oval;
						} else {
							longval = ( ( (java.sql.Timestamp) value).getTime());
						}
					} catch (Exception e) {
						cat.debug("can't convert '" + value.toString() + "' to Timestamp",e);
					}
				}
				oStream.writeLong(longval);
				return value.toString();
			}

			case Types.CLOB: {
				if (value == null) {
					oStream.writeBoolean(true);
					return null;
				}

				// The length passed is the string's char count, not a byte count; CLOB's null
				// marker is a true flag, as for the string types.
				DumpReader( oStream,
									 value.toString().length(),new java.io.CharArrayReader(value.toString().toCharArray()));
				return null;

			}
			case Types.BLOB:
			{
				if (value == null) {
					oStream.writeInt(0);
					return null;
				}
				// As with the binary types, BLOB writes the string's UTF-8 bytes and uses an int 0
				// as its null marker.
				DumpStream( oStream, -1, new ByteArrayInputStream(value.toString().getBytes("UTF8")));
				return null;
			}
			case Types.OTHER:
			default: {
				// OTHER and any unlisted type code are written as encoded text behind the usual
				// boolean null flag.
				if (value == null) {
					oStream.writeBoolean(true);
					return null;
				}
				String str = encode(value.toString());
				oStream.writeBoolean(false);
				oStream.writeUTF2(str);
				return str;
			}
		}

	}
	/**
	     * Fills data to a byte array stream.
	     * @param rs OZResultSet. ResultSet to parse;
	     * @param columnName String: Column name of parameter type;
	     * @param sqlType Integer: Type of value, defined at JavaDoc of <code>Column#setDataType()</code>;
	     * @return the written value, or null
	   */
	public Object fillData(OZResultSet rs, String columnName, int sqlType,boolean doConvert) throws
		SQLException, IOException {
		// Delegates with the inherited oStream.
		return fillDataRealTime(oStream,rs,columnName,sqlType,doConvert);

	}
	/**
	     * Fills data to a byte array stream.
	     * @param oStream oz.dm.stream.DMOutputStream. OuputStream;
	     * @param rs OZResultSet. ResultSet to parse;
	     * @param columnName String: Column name of parameter type;
	     * @param sqlType Integer: Type of value, defined at JavaDoc of <code>Column#setDataType()</code>;
	     * @return the written value, or null
	   */
	public Object fillDataRealTime(oz.dm.stream.DMOutputStream oStream,
																 OZResultSet rs,
																 String columnName,
																 int sqlType,boolean doConvert) throws
		SQLException, IOException {
			// Each case reads with the getter for its type and then checks wasNull, because
			// primitive getters return 0 or false for SQL NULL. Security conversion then acts on
			// the read value, and a converter failure, including a ClassCastException from an
			// unexpected return type, writes that type's null marker and returns null.
			switch (sqlType) {
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR: {
					String strval = null;
					// When getBytes() is true and getNeedNotEncode() is false, the raw column
					// bytes are encoded directly instead of going through getString.
					if (getBytes() && !getNeedNotEncode()){
					  byte[] bVals=rs.getBytes(columnName);
					  if(bVals == null || rs.wasNull()){
					    oStream.writeBoolean(true);
							return null;
					  }
					  strval = encode(bVals);
					  if (doConvert && securityEnabled) strval=securityDataField.convert(cat,request,ozconn,strval,columnName,sqlType).toString();
						oStream.writeBoolean(false);
						oStream.writeUTF2(strval);
						return strval;
					} else {
					  strval = rs.getString(columnName);
					}
					if (strval == null || rs.wasNull()) {
						oStream.writeBoolean(true);
						return null;
					}
					String str = encode(strval);
					// Conversion runs after encode, so the converter gets encoded text and its
					// result is written without further encoding.
					if (doConvert && securityEnabled) str=securityDataField.convert(cat,request,ozconn,str,columnName,sqlType).toString();
					oStream.writeBoolean(false);
					oStream.writeUTF2(str);
					return str;
				}

				case Types.BIGINT: {
					long longval = rs.getLong(columnName);
					if (rs.wasNull()) {
						oStream.writeBoolean(true);
						return null;
					}
					if (doConvert && securityEnabled) {
						try {
							longval=((Long)securityDataField.convert(cat,request,ozconn,new Long(longval), columnName, sqlType)).longValue();
						} catch (Exception e) {
							cat.warn(e.getMessage());
							oStream.writeBoolean(true);
							return null;
						} //end of try-catch
					}

					oStream.writeBoolean(false);
					oStream.writeLong(longval);
					return new Long(longval);
				}
				case Types.BIT: {
					// BIT has no wasNull check, no null flag and no security conversion;
					// getBoolean's result is written as it is.
					boolean boolval = rs.getBoolean(columnName);
					oStream.writeBoolean(boolval);
					return new Boolean(boolval);
				}
				case Types.TINYINT:
				case Types.SMALLINT: {
					int shortval = rs.getInt(columnName);
					if (rs.wasNull()) {
						oStream.writeInt(Integer.MIN_VALUE);
						return null;
					}
					if (doConvert && securityEnabled) {
						try {
							shortval=((Integer)securityDataField.convert(cat,request,ozconn,new Integer(shortval), columnName, sqlType)).intValue();
						} catch (Exception e) {
							cat.warn(e.getMessage());
							oStream.writeInt(Integer.MIN_VALUE);
							return null;
						} //end of try-catch
					}
					oStream.writeInt(shortval);
					return new Integer(shortval);
				}
				case Types.FLOAT:
				case Types.DOUBLE: {
					double dval = rs.getDouble(columnName);
					if (rs.wasNull()) {
						oStream.writeBoolean(true);
						return null;
					}
					if (doConvert && securityEnabled) {
						try {
							dval=((Double)securityDataField.convert(cat,request,ozconn,new Double(dval), columnName, sqlType)).doubleValue();
						} catch (Exception e) {
							cat.warn(e.getMessage());
							oStream.writeBoolean(true);
							return null;
						} //end of try-catch
					}

					oStream.writeBoolean(false);
					oStream.writeDouble(dval);
					return new Double(dval);
				}
				case Types.REAL: {
					float fval = rs.getFloat(columnName);
					if (rs.wasNull()) {
						oStream.writeBoolean(true);
						return null;
					}
					if (doConvert && securityEnabled) {
						try {
							fval=((Float)securityDataField.convert(cat,request,ozconn,new Float(fval), columnName, sqlType)).floatValue();
						} catch (Exception e) {
							cat.warn(e.getMessage());
							oStream.writeBoolean(true);
							return null;
						} //end of try-catch
					}
					oStream.writeBoolean(false);
					oStream.writeFloat(fval);
					return new Float(fval);
				}
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY: {
					try {
						// The stream is fetched before wasNull, because wasNull reports only on
						// the last getter called.
						InputStream inputStream = rs.getBinaryStream(columnName);
						if (rs.wasNull()) {
							DumpStream( oStream,-1,null);
							return null;
						}
						// With conversion, the whole column is copied into memory and handed to
						// the converter as a ByteArrayInputStream. The converter must return an
						// InputStream, which is dumped with length -1; a failure logs a warning,
						// writes the null marker and returns null.
						if (doConvert && securityEnabled) {
							//---- this code will make byte[] to inputstream
							java.io.ByteArrayOutputStream oStream2 = new java.io.ByteArrayOutputStream();
							java.io.DataOutputStream dStream = new java.io.DataOutputStream(oStream2);
							StreamUtil.copy(inputStream, dStream);
							InputStream resultStream = null;
							try {
								resultStream = new java.io.ByteArrayInputStream(oStream2.toByteArray());
								DumpStream(oStream,-1,(InputStream) securityDataField.convert(cat, request, ozconn, resultStream, columnName, sqlType));
							} catch (Exception e) {
								cat.warn(e.getMessage());
								DumpStream(oStream,-1,null);
								return null;
							} finally {
								StreamUtil.closeQuietly(resultStream);
								dStream.close();
								oStream2.close();
							} //end of try-catch
						} else {
								 DumpStream(oStream,-1,inputStream);
						}
						try {
							 // After dumping, the column is read again as a string to give the
							 // caller a return value; if that read fails, null is returned and the
							 // bytes already written remain.
							 return rs.getString(columnName);
						}
						catch(Exception e) {
							return null;
						}
					} catch (Exception e) {
						// Any failure while reading or dumping ends with DumpStream on a null
						// stream and a debug log, and null is returned.
						DumpStream( oStream,-1,null );
						cat.debug(e.getMessage(),e);
					}
					return null;
				}
				case Types.DECIMAL:
				case Types.NUMERIC: {
					String numval = rs.getString(columnName);
					if (numval == null || rs.wasNull()) {
						oStream.writeUTF2("");
						return null;
					}
					if (doConvert && securityEnabled) {
						try {
							// Conversion comes before trimming and getNumericDecimalValue, so the
							// converter sees the driver's untrimmed text.
							numval=securityDataField.convert(cat,request,ozconn,numval, columnName, sqlType).toString();
						} catch (Exception e) {
							cat.warn(e.getMessage());
							oStream.writeUTF2("");
							return null;
						} //end of try-catch
					}

					numval = getNumericDecimalValue(numval.trim());
					oStream.writeUTF2(numval);
					return numval;
				}
				case Types.INTEGER: {
					int ival = rs.getInt(columnName);
					if (rs.wasNull()) {
						oStream.writeBoolean(true);
						return null;
					}
					if (doConvert && securityEnabled) {
						try {
							ival=((Integer)securityDataField.convert(cat,request,ozconn,new Integer(ival), columnName, sqlType)).intValue();
						} catch (Exception e) {
							cat.warn(e.getMessage());
							oStream.writeBoolean(true);
							return null;
						} //end of try-catch
					}
					oStream.writeBoolean(false);
					oStream.writeInt(ival);
					return new Integer(ival);
				}
				case Types.DATE: {
					java.sql.Date obj = rs.getDate(columnName);
					if (obj == null || rs.wasNull()) {
						oStream.writeLong(Long.MIN_VALUE);
						return null;
					}
					long longval = obj.getTime();
					if (doConvert && securityEnabled) {
						try {
							longval=((Long)securityDataField.convert(cat,request,ozconn,new Long(longval), columnName, sqlType)).longValue();
						} catch (Exception e) {
							cat.warn(e.getMessage());
							oStream.writeLong(Long.MIN_VALUE);
							return null;
						} //end of try-catch
					}
					// add the daylight saving offset of the default time zone
					if(JavaVersion.getVersion() >= 1.4){
					  // Any failure in the lookup or the call is swallowed, and the time is
					  // written unshifted.
					  try{
						TimeZone timeZone = TimeZone.getDefault();
						int[] offset = new int[2];
						// The Method is found once and cached in the static field.
						if(offsetsMethod == null){
							offsetsMethod = timeZone.getClass().getMethod("getOffsets",new Class[]{Long.TYPE,int[].class});
						}
						// getOffsets fills offset[0] with the raw offset and offset[1] with the
						// daylight-saving amount at that instant. Only offset[1] is added, so one
						// hour into summer time 1000000 becomes 4600000, and in winter the value
						// is unchanged.
						offsetsMethod.invoke(timeZone, new Object[]{new Long(longval),offset});
						longval += offset[1];
					  } catch(Exception e){
					  }
					}
					oStream.writeLong(longval);
					// Returns the driver's Date object, not the shifted or converted milliseconds
					// that were written.
					return obj;
				}
				case Types.TIME: {
					java.sql.Time obj = rs.getTime(columnName);
					if (obj == null || rs.wasNull()) {
						oStream.writeLong(Long.MIN_VALUE);
						return null;
					}
					long longval = obj.getTime();
					if (doConvert && securityEnabled) {
						try {
							longval=((Long)securityDataField.convert(cat,request,ozconn,new Long(longval), columnName, sqlType)).longValue();
						} catch (Exception e) {
							cat.warn(e.getMessage());
							oStream.writeLong(Long.MIN_VALUE);
							return null;
						} //end of try-catch
					}
					// add the daylight saving offset of the default time zone
					if(JavaVersion.getVersion() >= 1.4){
					  // Same daylight-saving shift as DATE, sharing the cached method.
					  try{
						TimeZone timeZone = TimeZone.getDefault();
						int[] offset = new int[2];
						if(offsetsMethod == null){
							offsetsMethod = timeZone.getClass().getMethod("getOffsets",new Class[]{Long.TYPE,int[].class});
						}
						offsetsMethod.invoke(timeZone, new Object[]{new Long(longval),offset});
						longval += offset[1];
					  } catch(Exception e){
					  }
					}
					oStream.writeLong(longval);
					return obj;
				}
				case Types.TIMESTAMP: {
					java.sql.Timestamp obj = rs.getTimestamp(columnName);
					if (obj == null || rs.wasNull()) {
						oStream.writeLong(Long.MIN_VALUE);
						return null;
					}
					// The Java version is read once and gates the same daylight-saving shift as
					// DATE.
					double m_ver=JavaVersion.getVersion();
					long timeval = obj.getTime();
					if (doConvert && securityEnabled) {
						try {
							timeval=((Long)securityDataField.convert(cat,request,ozconn,new Long(timeval), columnName, sqlType)).longValue();
						} catch (Exception e) {
							cat.warn(e.getMessage());
							oStream.writeLong(Long.MIN_VALUE);
							return null;
						} //end of try-catch
					}
					if (m_ver>=1.4){
						try{
							TimeZone timeZone = TimeZone.getDefault();
							int[] offset = new int[2];
							if(offsetsMethod == null){
								offsetsMethod = timeZone.getClass().getMethod("getOffsets",new Class[]{Long.TYPE,int[].class});
							}
							offsetsMethod.invoke(timeZone, new Object[]{new Long(timeval),offset});
							timeval += offset[1];
						} catch(Exception e){
						}
					}
					// When the millisecond part is exactly zero, the milliseconds from getNanos
					// are added: 5000 with nanos 123456789 becomes 5123, while 5007 is left as it
					// is.
					if ((timeval % 1000) == 0)
						timeval += obj.getNanos() / 1000000;
					oStream.writeLong(timeval);
					return obj;
				}
				case Types.CLOB: {
					try {
						Clob aclob=rs.getClob(columnName);
						// A null Clob with non-null data means the column is available only as a
						// character stream. That stream is read fully in 4096-char chunks and
						// dumped to the target stream.
						if (aclob==null){
							if (rs.wasNull()) {
	                            oStream.writeBoolean(true);
	                            return null;
							}
							java.io.Reader rdr = rs.getCharacterStream(columnName);
							char[] chr = new char[4096];
							StringBuffer buf = new StringBuffer();
							int read = 0;
							try {
								while ( (read = rdr.read(chr)) != -1) {
									buf.append(chr, 0, read);
								}
							} finally {
								rdr.close();
							}
							DumpReader( oStream,buf.toString());
							return null;
						}
						if (doConvert && securityEnabled) {
							//---- this code will make byte[] to inputstream
							java.io.ByteArrayOutputStream oStream2 = new java.io.ByteArrayOutputStream();
							java.io.DataOutputStream dStream = new java.io.DataOutputStream(oStream2);
							// With conversion, the Clob's ASCII stream is buffered and flushed,
							// then converted and dumped with 1 as the length argument; a
							// conversion failure logs a warning and writes the null marker, and
							// null is returned either way.
							StreamUtil.copy(aclob.getAsciiStream(), dStream);
							dStream.flush();
							InputStream resultStream=null;
							try {
								resultStream = new java.io.ByteArrayInputStream(oStream2.toByteArray());
								DumpStream( oStream,1 ,(InputStream) securityDataField.convert(cat, request, ozconn,resultStream, columnName, sqlType));
							} catch (Exception e) {
								cat.warn(e.getMessage());
								oStream.writeBoolean(true);
							} finally {
								StreamUtil.closeQuietly(resultStream);
								dStream.close();
							} //end of try-catch-finally
							return null;
						}

						// Without conversion, DumpReader gets the Clob's own length and character
						// stream.
						DumpReader( oStream,aclob.length(), aclob.getCharacterStream());
					} catch (Exception e) {
						// On any failure a true flag, the CLOB null marker, is written and the
						// error is logged at debug level.
						oStream.writeBoolean(true);
						cat.debug(e.getMessage(),e);
					}

					return null;

				}
				case Types.BLOB: {
					try {
						Blob ablob=rs.getBlob(columnName);
						// Same fallback as CLOB: a null Blob with non-null data is read through
						// getBinaryStream, with available() as the length argument.
						if (ablob==null) {
							if (rs.wasNull()) {
									oStream.writeInt(0);
									return null;
							}
							InputStream inputStream = rs.getBinaryStream(columnName);
							/**
											 * @todo fix available() return don't get real length
											 */
							 DumpStream(oStream,inputStream.available(),inputStream );

						} else {
							if (doConvert && securityEnabled) {
								//---- this code will make byte[] to inputstream
								java.io.ByteArrayOutputStream oStream2 = new java.io.ByteArrayOutputStream();
								java.io.DataOutputStream dStream = new java.io.DataOutputStream(oStream2);
								// A converted Blob is buffered, passed to the converter and dumped
								// with length -1; a failure is logged at warn level and writes the
								// null marker.
								StreamUtil.copy( ablob.getBinaryStream(), dStream);
								InputStream resultStream = null;
								try {
									resultStream = new java.io.ByteArrayInputStream(oStream2.toByteArray());
									DumpStream(oStream,-1,(InputStream) securityDataField.convert(cat, request, ozconn,resultStream, columnName, sqlType));
								} catch (Exception e) {
									cat.warn(e.getMessage());
									oStream.writeInt(0);
								} finally {
									StreamUtil.closeQuietly(resultStream);
									dStream.close();
									oStream2.close();
								} //end of try-catch-finally

								return null;
							}
							// The Blob length is cast to int for DumpStream.
							DumpStream( oStream,(int) ablob.length() ,ablob.getBinaryStream());
						}
					} catch (Exception e) {
						// On failure the int 0 BLOB null marker is written.
						oStream.writeInt(0);
						cat.debug(e.getMessage(),e);
					}
					return null;
				}
				default: {
					String strval = null;
					// Same byte-or-string read as CHAR, but the default case never applies
					// security conversion.
					if (getBytes() && !getNeedNotEncode()){
					  byte[] bVals=rs.getBytes(columnName);
					  if(bVals == null || rs.wasNull()){
					    oStream.writeBoolean(true);
							return null;
					  }
					  strval = encode(bVals);
						oStream.writeBoolean(false);
						oStream.writeUTF2(strval);
						return strval;
					} else {
					  strval = rs.getString(columnName);
					}

					if (strval == null || rs.wasNull()) {
						oStream.writeBoolean(true);
						return null;
					}
					String str = encode(strval);
					oStream.writeBoolean(false);
					oStream.writeUTF2(str);
					return str;
				}
			}

	}

	/**
	    * Writes part of a byte array to the output stream.
	    * @param byteValue byte[]
	    * @param off int
	    * @param len int
	    * @throws IOException
	    */

	public void fillDataForShadowORG(byte[] byteValue, int off, int len) throws IOException{
		// Copies len bytes starting at off to the inherited stream as they are, with no null flag
		// or length prefix.
		oStream.write(byteValue,off,len);
	}

	public String encode2(String s)
	{
		// Gives public access to the inherited encode(String).
		return encode(s);
	}
	}

/*
 * Checks, byte by byte, what IByteArrayDataSet writes to its DMOutputStream for plain values,
 * result-set columns and nulls, reading the bytes back with a DataInputStream in the order they
 * were written. One H2 memory table holds a filled row and an all-null row. Each test gets a new
 * data set and buffer, so a character set or bytes setting set in one test cannot reach another.
 * The SQL type passed in picks the layout: some types write a boolean null flag first, others a
 * sentinel value or a length prefix.
 */
package oz.dm.intermediate;

import static org.junit.jupiter.api.Assertions.*;

import com.forcs.jdbc.OZResultSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oz.dm.stream.DMOutputStream;

class IByteArrayDataSetTest {
	private static Connection conn;
	private ByteArrayOutputStream bytes;
	private IByteArrayDataSet dataSet;

	@BeforeAll
	static void open() throws Exception {
		// Setting the default zone for the whole JVM makes the date results the same on any
		// machine. New York keeps daylight saving, which gives the July date its extra hour and
		// leaves the January date unshifted.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// An H2 memory database lives only while a connection to it is open, so this one is closed
		// in close(), after all the tests.
		conn = DriverManager.getConnection("jdbc:h2:mem:dataset");
		Statement st = conn.createStatement();
		// There is one column for each SQL type the tests write. TS has precision 3 so that the
		// .123 milliseconds survive.
		st.execute("CREATE TABLE T(S VARCHAR(20), B BIGINT, F BOOLEAN, SI SMALLINT, D DOUBLE, R REAL, BIN VARBINARY(4), N DECIMAL(10,2), I INT,"
				+ " DT DATE, TM TIME, TS TIMESTAMP(3), C CLOB, BL BLOB)");
		st.execute("INSERT INTO T VALUES('abc', 9, TRUE, 3, 1.5, 2.5, X'0102', 1500.50, 7, DATE '2024-07-03', TIME '10:00:00',"
				+ " TIMESTAMP '2024-01-15 10:00:00.123', 'clob text', X'0A0B0C')");
		// Every column is NULL except DT, which holds a winter date for the unshifted date check.
		st.execute("INSERT INTO T VALUES(NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, DATE '2024-01-15', NULL, NULL, NULL, NULL)");
	}

	@AfterAll
	static void close() throws Exception {
		conn.close();
	}

	@BeforeEach
	void newDataSet() {
		bytes = new ByteArrayOutputStream();
		dataSet = new IByteArrayDataSet();
		dataSet.setOutputStream(new DMOutputStream(bytes));
	}

	private DataInputStream written() {
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	/**
	 * Each call opens a new cursor: n=1 stops on the filled row and n=2 on the all-null row, in
	 * the order H2 returns the rows.
	 */
	private static OZResultSet row(int n) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM T");
		for (int i = 0; i < n; i++)
			rs.next();
		return new OZResultSet(rs);
	}

	/**
	 * Reads the writeUTF2 layout: an int byte count, then that many UTF-8 bytes. A count of 0
	 * gives "".
	 */
	private static String utf2(DataInputStream in) throws Exception {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, "UTF-8");
	}

	@Test
	void plainValues() throws Exception {
		// fillData returns the value it wrote. For NUMERIC that is the plain decimal text, so
		// "1.5E+3" comes back as "1500".
		assertEquals("abc", dataSet.fillData("abc", "S", Types.VARCHAR, false));
		assertEquals("1500", dataSet.fillData("1.5E+3", "N", Types.NUMERIC, false));
		assertEquals(new Integer(7), dataSet.fillData(new Integer(7), "I", Types.INTEGER, false));
		DataInputStream in = written();
		assertFalse(in.readBoolean());
		assertEquals("abc", utf2(in));
		// The NUMERIC text has no null flag before it, unlike the VARCHAR and INTEGER values.
		assertEquals("1500", utf2(in));
		assertFalse(in.readBoolean());
		assertEquals(7, in.readInt());
		assertEquals(0, in.available());
	}

	@Test
	void plainNullMarkersAndParseRules() throws Exception {
		// For null, VARCHAR writes only a true flag, SMALLINT Integer.MIN_VALUE, DATE
		// Long.MIN_VALUE, DECIMAL an empty text (length 0) and BINARY a zero count.
		dataSet.fillData((Object) null, "S", Types.VARCHAR, false);
		dataSet.fillData((Object) null, "SI", Types.SMALLINT, false);
		dataSet.fillData((Object) null, "DT", Types.DATE, false);
		dataSet.fillData((Object) null, "N", Types.DECIMAL, false);
		dataSet.fillData((Object) null, "BIN", Types.BINARY, false);
		// Both the text TRUE and null are expected to write a false byte for BIT.
		dataSet.fillData("TRUE", "F", Types.BIT, false);
		dataSet.fillData((Object) null, "F", Types.BIT, false);
		// Unparsable text gives a false flag and 0 for INTEGER and DOUBLE, and the long 0 for
		// DATE. BIGINT and REAL are expected to throw NumberFormatException instead.
		dataSet.fillData("12a", "I", Types.INTEGER, false);
		dataSet.fillData("x", "D", Types.DOUBLE, false);
		dataSet.fillData("no date", "DT", Types.DATE, false);
		DataInputStream in = written();
		assertTrue(in.readBoolean());
		assertEquals(Integer.MIN_VALUE, in.readInt());
		assertEquals(Long.MIN_VALUE, in.readLong());
		assertEquals("", utf2(in));
		assertEquals(0, in.readInt());
		assertFalse(in.readBoolean());
		assertFalse(in.readBoolean());
		assertFalse(in.readBoolean());
		assertEquals(0, in.readInt());
		assertFalse(in.readBoolean());
		assertEquals(0.0, in.readDouble());
		assertEquals(0L, in.readLong());
		assertThrows(NumberFormatException.class, () -> dataSet.fillData("x", "B", Types.BIGINT, false));
		assertThrows(NumberFormatException.class, () -> dataSet.fillData("x", "R", Types.REAL, false));
	}

	@Test
	void resultSetColumns() throws Exception {
		OZResultSet rs = row(1);
		String[] names = { "S", "B", "F", "SI", "D", "R", "BIN", "N", "I", "DT", "TM", "TS", "C", "BL" };
		int[] types = { Types.VARCHAR, Types.BIGINT, Types.BIT, Types.SMALLINT, Types.DOUBLE, Types.REAL, Types.VARBINARY,
				Types.DECIMAL, Types.INTEGER, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.CLOB, Types.BLOB };
		for (int i = 0; i < names.length; i++)
			dataSet.fillData(rs, names[i], types[i], false);
		DataInputStream in = written();
		assertFalse(in.readBoolean());
		assertEquals("abc", utf2(in));
		assertFalse(in.readBoolean());
		assertEquals(9L, in.readLong());
		// BIT writes the value itself, true here, with no flag, and SMALLINT writes a bare int.
		assertTrue(in.readBoolean());
		assertEquals(3, in.readInt());
		assertFalse(in.readBoolean());
		assertEquals(1.5, in.readDouble());
		assertFalse(in.readBoolean());
		assertEquals(2.5f, in.readFloat());
		// A binary column writes a byte count and then the bytes: 2, then 1 and 2 for X'0102'.
		assertEquals(2, in.readInt());
		assertEquals(1, in.readByte());
		assertEquals(2, in.readByte());
		// DECIMAL keeps its scale, so 1500.50 stays "1500.50", and it has no flag.
		assertEquals("1500.50", utf2(in));
		assertFalse(in.readBoolean());
		assertEquals(7, in.readInt());
		// summer time: the daylight-saving hour is added
		assertEquals(java.sql.Date.valueOf("2024-07-03").getTime() + 3600000L, in.readLong());
		// TIME and TIMESTAMP match the driver's own millisecond values with no shift. The 3600000
		// added above is one hour in milliseconds.
		assertEquals(java.sql.Time.valueOf("10:00:00").getTime(), in.readLong());
		assertEquals(java.sql.Timestamp.valueOf("2024-01-15 10:00:00.123").getTime(), in.readLong());
		assertFalse(in.readBoolean());
		assertEquals("clob text", utf2(in));
		// BLOB uses the binary layout: a count of 3, then the bytes 10, 11 and 12 for X'0A0B0C'.
		assertEquals(3, in.readInt());
		assertEquals(10, in.readByte());
		assertEquals(11, in.readByte());
		assertEquals(12, in.readByte());
		assertEquals(0, in.available());

		// a Clob that comes only as a character stream goes to the stream passed in
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		// A separate cursor, so the overriding wrapper does not share the position of rs.
		ResultSet clobRow = conn.createStatement().executeQuery("SELECT C FROM T");
		clobRow.next();
		OZResultSet streamOnly = new OZResultSet(clobRow) {
			public java.sql.Clob getClob(String column) { return null; }
		};
		// Comparing this size afterwards shows that fillDataRealTime wrote nothing to the data
		// set's own stream.
		int before = bytes.size();
		dataSet.fillDataRealTime(new DMOutputStream(target), streamOnly, "C", Types.CLOB, false);
		in = new DataInputStream(new ByteArrayInputStream(target.toByteArray()));
		assertFalse(in.readBoolean());
		assertEquals("clob text", utf2(in));
		assertEquals(0, in.available());
		assertEquals(before, bytes.size());
	}

	@Test
	void resultSetNulls() throws Exception {
		OZResultSet rs = row(2);
		// The type argument, not the column declaration, picks the layout. CHAR on a VARCHAR
		// column writes the text null flag, TINYINT writes the MIN_VALUE sentinel, NUMERIC empty
		// text and BINARY a zero count.
		dataSet.fillData(rs, "S", Types.CHAR, false);
		dataSet.fillData(rs, "SI", Types.TINYINT, false);
		dataSet.fillData(rs, "N", Types.NUMERIC, false);
		dataSet.fillData(rs, "BIN", Types.BINARY, false);
		// A null TIMESTAMP writes Long.MIN_VALUE, a null CLOB a true flag and a null BLOB a zero
		// count.
		dataSet.fillData(rs, "TS", Types.TIMESTAMP, false);
		dataSet.fillData(rs, "C", Types.CLOB, false);
		dataSet.fillData(rs, "BL", Types.BLOB, false);
		dataSet.fillData(rs, "DT", Types.DATE, false);
		DataInputStream in = written();
		assertTrue(in.readBoolean());
		assertEquals(Integer.MIN_VALUE, in.readInt());
		assertEquals("", utf2(in));
		assertEquals(0, in.readInt());
		assertEquals(Long.MIN_VALUE, in.readLong());
		assertTrue(in.readBoolean());
		assertEquals(0, in.readInt());
		// winter: no shift
		assertEquals(java.sql.Date.valueOf("2024-01-15").getTime(), in.readLong());
	}

	@Test
	void rawCopyEncodingAndIdentity() throws Exception {
		// Offset 1 and length 2 copy the bytes 2 and 3 raw, with no count before them.
		dataSet.fillDataForShadowORG(new byte[] { 1, 2, 3, 4 }, 1, 2);
		assertArrayEquals(new byte[] { 2, 3 }, bytes.toByteArray());
		// The UTF-8 bytes of one character are reread as ISO-8859-1, giving one char per byte, as
		// single-byte driver text would be.
		String latin = new String("\uD55C".getBytes("UTF-8"), "ISO-8859-1");
		// With no character set the text comes back unchanged. With UTF-8 its bytes decode back to
		// the one character. setNeedNotEncode(true) stops that decoding again.
		assertEquals(latin, dataSet.encode2(latin));
		dataSet.setCharset("UTF-8");
		assertEquals("\uD55C", dataSet.encode2(latin));
		dataSet.setNeedNotEncode(true);
		assertEquals(latin, dataSet.encode2(latin));
		dataSet.setNeedNotEncode(false);
		dataSet.setBytes(true);
		// Read as raw bytes and decoded as UTF-8, the ASCII text "abc" is unchanged.
		assertEquals("abc", dataSet.fillData(row(1), "S", Types.VARCHAR, false));
		assertEquals(1, dataSet.GetDataSetType());
		assertEquals("ByteArraySet", dataSet.GetProtocolName());
	}
}

/*
 * Turns data-field security on in the shared ResourceManager policy and checks which values
 * fillData passes through the converter and what it then writes. Only calls with a last argument
 * of true are converted. Values from plain text and from an H2 row are read back in order. They
 * cover a converted value, an unconverted one, a converter that throws, a timestamp cut to
 * seconds, and binary, CLOB and BLOB columns.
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

import org.junit.jupiter.api.Test;

import oz.dm.stream.DMOutputStream;
import oz.framework.policy.SecurityPolicyManagerEx;
import oz.server.ResourceManager;

/** Runs in its own JVM: the policy must be set before IByteArrayDataSet loads. */
class SecurityConversionTest {

	@Test
	void convertedValuesAndFailures() throws Exception {
		SecurityPolicyManagerEx policy = ResourceManager.getInstance().getSecurityPolicyManagerEx();
		policy.dataFieldSecurityEnabled = true;
		// For INTEGER the converter throws, so the failure path runs. A TIMESTAMP arrives as a
		// Long of milliseconds and is cut to whole seconds: 1234 becomes 1000. Any other value
		// becomes "***", and null stays null.
		policy.userSecurityDataField = (log, request, ozconn, value, columnName, sqlType) -> {
			if (sqlType == Types.INTEGER)
				throw new IllegalStateException("refused");
			if (sqlType == Types.TIMESTAMP)
				return new Long(((Long) value).longValue() / 1000 * 1000);
			return value == null ? null : "***";
		};
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		IByteArrayDataSet dataSet = new IByteArrayDataSet();
		dataSet.setOutputStream(new DMOutputStream(bytes));

		assertEquals("***", dataSet.fillData("secret", "S", Types.VARCHAR, true));
		// With false the converter is skipped and the value is written as given.
		assertEquals("plain", dataSet.fillData("plain", "S", Types.VARCHAR, false));
		// This database has its own name, so it is apart from other tests' memory databases. It is
		// closed only after the fillData calls, which read from its cursor.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:security");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE T(S VARCHAR(20), I INT, TS TIMESTAMP(3), BIN VARBINARY(4), C CLOB, BL BLOB)");
		st.execute("INSERT INTO T VALUES('secret', 7, TIMESTAMP '2024-01-15 10:00:00.123', X'01', 'text', X'02')");
		ResultSet rs = st.executeQuery("SELECT * FROM T");
		rs.next();
		OZResultSet row = new OZResultSet(rs);
		assertEquals("***", dataSet.fillData(row, "S", Types.VARCHAR, true));
		// When the converter throws, fillData returns null.
		assertNull(dataSet.fillData(row, "I", Types.INTEGER, true));
		dataSet.fillData(row, "TS", Types.TIMESTAMP, true);
		// a converter that gives no stream for a binary column
		dataSet.fillData(row, "BIN", Types.VARBINARY, true);
		dataSet.fillData(row, "C", Types.CLOB, true);
		dataSet.fillData(row, "BL", Types.BLOB, true);
		conn.close();

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		String[] texts = { "***", "plain", "***" };
		for (int i = 0; i < texts.length; i++) {
			assertFalse(in.readBoolean());
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			assertEquals(texts[i], new String(b, "UTF-8"));
		}
		// a failing converter writes the null marker
		assertTrue(in.readBoolean());
		// converted to whole seconds, then the nanos' milliseconds are added back
		assertEquals(java.sql.Timestamp.valueOf("2024-01-15 10:00:00.123").getTime(), in.readLong());
		// each writes its null marker
		assertEquals(0, in.readInt());
		assertTrue(in.readBoolean());
		assertEquals(0, in.readInt());
		assertEquals(0, in.available());
	}
}

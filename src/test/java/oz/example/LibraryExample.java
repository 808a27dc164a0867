/*
 * A caller's use of the library: the framework version line, a licence check with a made-up serial,
 * and a few values written with IByteArrayDataSet, printed as hex.
 */
package oz.example;

import com.forcs.jdbc.OZResultSet;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import oz.dm.intermediate.IByteArrayDataSet;
import oz.dm.stream.DMOutputStream;
import oz.server.LicenseManager;
import oz.version.OZSERVERFRAMEWORKVER;

public class LibraryExample {

	public static void main(String[] args) throws Exception {
		System.out.println(OZSERVERFRAMEWORKVER.getFullVersion());
		// LicenseManagerTest expects such a call to return a message that names the serial.
		System.out.println("Licence: " + LicenseManager.verifyLicenseAndLog("OZServer", "6.0", "MADE-UP-SERIAL-0001", 10, null));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		IByteArrayDataSet dataSet = new IByteArrayDataSet();
		dataSet.setOutputStream(new DMOutputStream(bytes));
		// Written as a false flag byte, the four-byte length 00000005 and then the five UTF-8
		// bytes.
		dataSet.fillData("Seoul", "CITY", Types.VARCHAR, false);
		dataSet.fillData(new Integer(42), "QTY", Types.INTEGER, false);
		// A null DECIMAL writes only an empty text, the four bytes 00000000.
		dataSet.fillData((Object) null, "PRICE", Types.DECIMAL, false);

		Connection conn = DriverManager.getConnection("jdbc:h2:mem:example");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE SALES(ID INT, AMOUNT DECIMAL(10,2), SOLD DATE)");
		st.execute("INSERT INTO SALES VALUES(7, 1500.50, DATE '2024-07-03')");
		ResultSet rs = st.executeQuery("SELECT * FROM SALES");
		rs.next();
		OZResultSet row = new OZResultSet(rs);
		dataSet.fillData(row, "ID", Types.INTEGER, false);
		dataSet.fillData(row, "AMOUNT", Types.DECIMAL, false);
		// No default time zone is set here, so the date bytes depend on the machine's zone.
		dataSet.fillData(row, "SOLD", Types.DATE, false);
		conn.close();

		StringBuffer hex = new StringBuffer();
		byte[] written = bytes.toByteArray();
		for (int i = 0; i < written.length; i++)
			hex.append(String.format("%02x", new Integer(written[i] & 0xff)));
		System.out.println("Bytes: " + hex);
	}
}

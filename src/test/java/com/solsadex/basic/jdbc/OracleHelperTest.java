/*
 * Checks the three thin JDBC URL forms OracleHelper builds (service name, SID and full connect
 * descriptor) against exact strings and the registered driver's acceptsURL. It also checks the
 * sysdba logon strings.
 */
package com.solsadex.basic.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

class OracleHelperTest {

	@Test
	void buildsThinUrlsTheOracleDriverAcceptsAndSysdbaLogons() throws Exception {
		String service = OracleHelper.getUrl("127.0.0.1", 1521, "XEPDB1", true);
		String sid = OracleHelper.getUrl("127.0.0.1", 1521, "XE", false);
		String desc = OracleHelper.getUrl(OracleHelper.buildOracleNetKeywordValueCString("(connect_timeout=5)", "127.0.0.1", 1521, "XE", false));
		assertEquals("jdbc:oracle:thin:@//127.0.0.1:1521/XEPDB1", service);
		assertEquals("jdbc:oracle:thin:@127.0.0.1:1521:XE", sid);
		assertEquals("jdbc:oracle:thin:@(description = (connect_timeout=5)(address_list=(address=(protocol=tcp)(port=1521)(host=127.0.0.1)))"
				+ "(connect_data=(instance_name=XE)))", desc);
		for (String url : new String[] {service, sid, desc}) {
			// DriverManager.getDriver throws SQLException unless an Oracle driver on the test
			// classpath accepts the URL.
			assertTrue(DriverManager.getDriver(url).acceptsURL(url), url);
		}
		assertEquals("sys as sysdba", OracleHelper.getSysDbaLogon());
		// A true flag returns the user unchanged; false appends " as sysdba".
		assertEquals("scott", OracleHelper.getAsSysDbaLogon("scott", true));
		assertEquals("scott as sysdba", OracleHelper.getAsSysDbaLogon("scott", false));
	}
}

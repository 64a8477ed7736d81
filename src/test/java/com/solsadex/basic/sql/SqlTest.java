/*
 * Runs the basic.sql helpers against an in-memory H2 database in Oracle mode. open creates fresh
 * tables for each test and close drops everything. DB_CLOSE_DELAY=-1 keeps the named memory
 * database alive between connections, so without the drop the next create table would fail. Tables
 * named like the Oracle dictionary views the helpers read are created and filled with rows. The
 * package procedures the helpers call resolve to the static methods here, which record their
 * arguments in static fields for the tests to assert.
 */
package com.solsadex.basic.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** basic.sql on H2 in Oracle mode; the Oracle packages the code calls are H2 aliases onto the methods below. */
public class SqlTest {

	/**
	 * Written by the database through the aliases. The fields are static because the aliases point
	 * at static methods, and their values persist across tests.
	 */
	private static String registered;
	private static String host;

	/**
	 * Joins its three arguments with slashes, so one assertion checks all of them.
	 */
	public static void register(String schema, BigDecimal userId, String lang) {
		registered = schema + "/" + userId + "/" + lang;
	}

	public static void setHost(String h) {
		host = h;
	}

	/**
	 * Returns the "T"/"F" flag form; only user id 7 is an administrator.
	 */
	public static String isAdmin(BigDecimal userId) {
		return userId.intValue() == 7 ? "T" : "F";
	}

	private Connection conn;

	@BeforeEach
	void open() throws SQLException {
		// NON_KEYWORDS=VALUE allows the column named value in nls_session_parameters.
		conn = DriverManager.getConnection("jdbc:h2:mem:sqltest;MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1");
		try (Statement st = conn.createStatement()) {
			st.execute("create table om_employee(om_employee_id number primary key, login varchar2(30), hired date)");
			// Row 7 has a login with an apostrophe, written as two quotes in SQL. Row 8 has no
			// hire date, for the null checks below.
			st.execute("insert into om_employee values (7, 'O''Brien', date '2024-03-05'), (8, 'smith', null)");
			st.execute("create table docs(id number primary key, data blob, text clob)");
			st.execute("create schema xm_utilities_pkg");
			st.execute("create alias xm_utilities_pkg.register for \"" + SqlTest.class.getName() + ".register\"");
			st.execute("create alias xm_utilities_pkg.set_host for \"" + SqlTest.class.getName() + ".setHost\"");
			st.execute("create alias xm_utilities_pkg.str_is_user_admin for \"" + SqlTest.class.getName() + ".isAdmin\"");
			st.execute("create table nls_session_parameters(parameter varchar2(30), value varchar2(30))");
			st.execute("insert into nls_session_parameters values ('NLS_NUMERIC_CHARACTERS', '. '), ('NLS_LANGUAGE', 'FRENCH')");
			st.execute("create table user_constraints(constraint_name varchar2(30), table_name varchar2(30), constraint_type char(1), r_constraint_name varchar2(30))");
			st.execute("create table user_cons_columns(constraint_name varchar2(30), table_name varchar2(30), column_name varchar2(30))");
			// Only FK_A references PK_XM_PICTURE, so getXmPictureUses should return exactly one
			// table and column pair.
			st.execute("insert into user_constraints values ('FK_A', 'ARTICLE', 'R', 'PK_XM_PICTURE'), ('FK_B', 'OTHER', 'R', 'PK_OTHER')");
			st.execute("insert into user_cons_columns values ('FK_A', 'ARTICLE', 'PICTURE_ID'), ('FK_B', 'OTHER', 'X')");
		}
	}

	@AfterEach
	void close() throws SQLException {
		try (Statement st = conn.createStatement()) {
			st.execute("drop all objects");
		}
		conn.close();
	}

	/**
	 * Returns the first column of the first row, or null when the query returns no rows.
	 */
	private Object single(String sql) throws SQLException {
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	@Test
	void literalsAndNamedParametersRunOnTheDatabase() throws SQLException {
		// Each getEqualValue gives an operator plus a literal, quoting the apostrophe and
		// formatting the date. Row 7 is found only if both literals are valid SQL for the
		// database.
		String where = "login" + SqlUtil.getEqualValue("O'Brien") + " and hired" + SqlUtil.getEqualValue(java.sql.Date.valueOf("2024-03-05"));
		assertEquals(new BigDecimal(7), single(SqlUtil.selectStmt("om_employee_id", "om_employee", where, "1")));
		// A null value becomes " is null", which matches row 8. Long.MIN_VALUE is treated as null
		// too.
		assertEquals(new BigDecimal(8), single(SqlUtil.selectStmt("om_employee_id", "om_employee", "hired" + SqlUtil.getEqualValue((Object) null))));
		// The case-insensitive like on "MIT" matches row 8's lower-case login, and the not-equal
		// on 7 excludes the other row.
		assertEquals(new BigDecimal(8), single(SqlUtil.selectStmt("om_employee_id", "om_employee",
				SqlUtil.getLikeValueIgnoreCase("login", "MIT") + " and om_employee_id" + SqlUtil.getNotEqualValue(7L))));
		assertEquals(" is null", SqlUtil.getEqualValue(Long.MIN_VALUE));
		// list joins the longs with bare commas.
		assertEquals("select a from t where x in (1,2,3) order by a", SqlUtil.selectStmt("a", "t", "x in (" + SqlUtil.list(new long[] {1, 2, 3}) + ")", "a"));

		try (NamedParameterStatement nps = new NamedParameterStatement(conn,
				"select count(*) from om_employee where lower(login) = lower(:login) or (login = :login and om_employee_id = :id) or login = ':login'")) {
			nps.setString(":login", "o'brien");
			nps.setBigInteger(":id", BigInteger.valueOf(99));
			try (ResultSet rs = nps.getStatement().executeQuery()) {
				rs.next();
				assertEquals(1, rs.getInt(1));
			}
		}
	}

	@Test
	void gzippedBlobsAndClobsRoundTrip(@TempDir Path dir) throws Exception {
		// 20000 repeated characters compress very well, which is why the stored blob is expected
		// to be under 1000 bytes.
		Path src = Files.writeString(dir.resolve("in.xml"), "<doc>" + "x".repeat(20000) + "</doc>");
		try (PreparedStatement ps = conn.prepareStatement("insert into docs values (?, ?, ?)")) {
			Clob clob = conn.createClob();
			// The Clob is created by the connection and filled before it is bound to the insert.
			ClobUtil.readerToLob(new StringReader("clob text"), clob);
			ps.setInt(1, 1);
			ps.setBlob(2, BlobUtil.createGzippedBlobFromFile(conn, src));
			ps.setClob(3, clob);
			ps.executeUpdate();
		}
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("select data, text from docs")) {
			rs.next();
			Blob blob = rs.getBlob(1);
			assertTrue(blob.length() < 1000, "stored gzipped");
			Path back = dir.resolve("back.xml");
			// Reading into a file and into a writer both unzip the stored bytes and give back the
			// source exactly.
			BlobUtil.lobToFile(blob, back);
			assertArrayEquals(Files.readAllBytes(src), Files.readAllBytes(back));
			StringWriter w = new StringWriter();
			BlobUtil.lobToFile(blob, w);
			assertEquals(Files.readString(src), w.toString());
			assertEquals("clob text", ClobUtil.lobToString(rs.getClob(2)));
		}
	}

	@Test
	void sessionAndUserHelpers() throws SQLException {
		ConnectionInitHelper.login(conn, "junon", "test", null, null);
		// login leaves auto-commit off.
		assertFalse(conn.getAutoCommit());
		assertEquals("FRENCH", ConnectionInitHelper.getNlsSessionParameters(conn).get("NLS_LANGUAGE"));
		// The login is matched regardless of case, so the lower-case value finds row 7. An unknown
		// login throws instead of returning a value.
		assertEquals(7L, ConnectionInitHelper.getXMUserId(conn, "o'brien"));
		assertThrows(SQLException.class, () -> ConnectionInitHelper.getXMUserId(conn, "nobody"));
		// The schema, user and language reach the register procedure, and the host name reaches
		// set_host.
		ConnectionInitHelper.register(conn, "XM", BigInteger.valueOf(7), "fr", "pc1");
		assertEquals("XM/7/fr", registered);
		assertEquals("pc1", host);
		// The "T"/"F" result from the database is turned into a boolean.
		assertTrue(ConnectionInitHelper.isXMUserAdministrator(conn, BigInteger.valueOf(7)));
		assertFalse(ConnectionInitHelper.isXMUserAdministrator(conn, BigInteger.valueOf(8)));
		List<String[]> uses = ConnectionInitHelper.getXmPictureUses(conn);
		assertEquals(1, uses.size());
		assertArrayEquals(new String[] {"ARTICLE", "PICTURE_ID"}, uses.get(0));
		assertTrue(ConnectionInitHelper.canUseDual(conn));
	}

	@Test
	void findsTheHandledErrorInAChainOfCauses() throws SQLException {
		// Inserting primary key 7 a second time raises the SQLException whose error code is used
		// below.
		SQLException duplicate = assertThrows(SQLException.class, () -> {
			try (Statement st = conn.createStatement()) {
				st.execute("insert into om_employee values (7, 'again', null)");
			}
		});
		RuntimeException wrapped = new RuntimeException(new IllegalStateException(duplicate));
		// getSQLError walks the cause chain through both wrappers and returns the same instance
		// when its code is in the given list. When no listed code matches, it returns null.
		assertSame(duplicate, SqlUtil.getSQLError(wrapped, 1, duplicate.getErrorCode()));
		assertNull(SqlUtil.getSQLError(wrapped, 942));
		SQLException chained = new SQLException("first", "x", 1400);
		chained.setNextException(new SQLException("second", "y", 2292));
		// It also follows getNextException, so the second exception is found by its code 2292.
		assertEquals("second", SqlUtil.getSQLError(chained, 2292).getMessage());
		// The table prefix is dropped, so the key is the bare column name.
		assertEquals(Map.of("id", 1L), Map.copyOf(SqlUtil.getBindVariables("t.id", 1L)));
	}

	@Test
	void namedParametersAfterALiteralHoldingAColon() throws SQLException {
		// A colon inside an earlier quoted literal must not disturb the placeholder after it; only
		// row 8 matches.
		try (NamedParameterStatement nps = new NamedParameterStatement(conn,
				"select count(*) from om_employee where login = 'x :y z' or login = :login")) {
			nps.setString(":login", "smith");
			try (ResultSet rs = nps.getStatement().executeQuery()) {
				rs.next();
				assertEquals(1, rs.getInt(1));
			}
		}
	}
}

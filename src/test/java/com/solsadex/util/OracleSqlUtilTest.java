/*
 * Runs OracleSqlUtil.getExplainPlan over a proxied Connection. prepareStatement returns a
 * recording OraclePreparedStatement, and createStatement wraps a real H2 statement whose
 * executeQuery runs a fixed two-row query instead of the SQL it is given. Every other call goes to
 * H2. Each call is logged, so the test checks the plan text, rows joined by newline with none at
 * the end, and the exact order: prepare, bind by name, execute, close, query.
 */
package com.solsadex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OraclePreparedStatement;

import org.junit.jupiter.api.Test;

/**
 * "explain plan for" and dbms_xplan only exist in Oracle: the connection here passes the two statements through,
 * the plan rows come from H2.
 */
class OracleSqlUtilTest {

	@Test
	void explainPlanBindsByNameThenReadsThePlanWithAPlainStatement() throws Exception {
		final List<String> calls = new ArrayList<>();
		try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:")) {
			final OraclePreparedStatement explain = (OraclePreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] {OraclePreparedStatement.class}, (proxy, method, args) -> {
						// Each call logs the method name plus its first argument; the asserted log
						// shows the name ID bound as lower-case "id".
						calls.add(method.getName() + (args == null ? "" : " " + args[0]));
						// Methods returning int get 0, since a null could not be unboxed; all
						// others get null.
						return method.getReturnType() == int.class ? 0 : null;
					});
			final Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
					(proxy, method, args) -> {
						switch (method.getName()) {
						case "prepareStatement":
							calls.add("prepare " + args[0]);
							return explain;
						case "createStatement":
							final Statement statement = h2.createStatement();
							return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Statement.class}, (p, m, a) -> {
								if (m.getName().equals("executeQuery")) {
									calls.add("query " + a[0]);
									// The SQL sent is logged, but H2 runs the VALUES query that
									// stands for the two plan rows.
									return statement.executeQuery("select * from (values ('Plan hash value: 1'), ('| 0 | SELECT |'))");
								}
								// Other Statement methods go to the real H2 statement.
								return m.invoke(statement, a);
							});
						default:
							// Any other Connection method is forwarded to H2.
							return method.invoke(h2, args);
						}
					});
			final String plan = OracleSqlUtil.getExplainPlan(connection, "select * from t where id = :ID", Map.of("ID", 3));
			assertEquals("Plan hash value: 1\n| 0 | SELECT |", plan);
		}
		assertEquals(List.of("prepare explain plan for select * from t where id = :ID", "setObjectAtName id", "executeUpdate", "close",
				"query select * from table(dbms_xplan.display)"), calls);
	}
}

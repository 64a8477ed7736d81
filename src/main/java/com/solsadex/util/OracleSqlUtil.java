/*
 * Gets Oracle's execution plan for a SQL statement in two steps on one connection. It first runs
 * "explain plan for" on the statement with its named bind values set. It then reads
 * DBMS_XPLAN.DISPLAY, which shows the plan just written, and joins the first column of each row
 * with newlines. The second step depends on the first having run on the same connection.
 */
package com.solsadex.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.StringJoiner;

import oracle.jdbc.OraclePreparedStatement;

public class OracleSqlUtil {
	
	private OracleSqlUtil() {}
	
	public static String getExplainPlan(Connection conn, String stmtTxt, Map<String, Object> bindVariables) throws SQLException {
		String explainPlanUpdateQueryStatement = "explain plan for " + stmtTxt;
		try (OraclePreparedStatement stmt = (OraclePreparedStatement) conn.prepareStatement(explainPlanUpdateQueryStatement)) {
			if (bindVariables != null) {
				for (Map.Entry<String, Object> bindVariableEntry : bindVariables.entrySet()) {
					// Keys are lowercased before being bound by name, so the map's key case does
					// not need to match the statement.
					stmt.setObjectAtName(bindVariableEntry.getKey().toLowerCase(), bindVariableEntry.getValue());
				}
			}
			// executeUpdate is used because explain plan writes the plan rather than returning
			// rows.
			stmt.executeUpdate();
		}
		
		StringJoiner explainPlanBuilder = new StringJoiner("\n");
		try (java.sql.Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("select * from table(dbms_xplan.display)")) {
			while (rs.next()) {
				explainPlanBuilder.add(rs.getString(1));
			}
		}
		
		return explainPlanBuilder.toString();
	}
	
}

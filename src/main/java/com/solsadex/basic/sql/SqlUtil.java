/*
 * Builds SQL text fragments and runs a few JDBC helpers around them. Values become SQL literals
 * through getValue, which the equality, inequality and like helpers wrap into predicates;
 * selectStmt, Join and JoinKind assemble the larger statement pieces. For named bind variables,
 * normalizeForBindVariable strips the qualifier from a column name, and the same stripped name is
 * used both in the bind text from equalsBind or likeBind and as the key in the getBindVariables
 * maps, so the two line up. Error lookup walks both the cause chain and each SQLException's
 * next-exception chain. The explain-plan helpers run two statements in a fixed order on a single
 * connection.
 */
package com.solsadex.basic.sql;

import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.IsNonEmptyIF;
import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.misc.StringUtil;
import com.solsadex.basic.misc.ValuesConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

/**
 * Holds only static helpers and static constants, so no state is shared between calls.
 */
public class SqlUtil {
	
	/**
	 * Java pattern for dates; it must keep the same field order as SQL_EN_DATE_FORMAT, because
	 * getValue formats with this one and has the database parse with the other.
	 */
	private static final String EN_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss"; 
	/**
	 * Database-side format string passed to TO_DATE; each field matches the one at the same
	 * position in EN_DATE_FORMAT.
	 */
	private static final String SQL_EN_DATE_FORMAT = "MM/DD/YYYY HH24:MI:SS"; 

	/**
	 * Separator for every list builder here; it is joined with no surrounding spaces, so the list
	 * 1, 2 becomes "1,2".
	 */
	private static final char SEP = ',';

	/**
	 * With a column name X.COL, equalsBind produces "X.COL=:COL".
	 */
	private static final String EQUAL_BIND = "=:";
	/**
	 * LIKE_BIND_START and LIKE_BIND_END wrap the bind variable in concatenated percent signs, so
	 * the wildcards are added by the database, not put into the bound value.
	 */
	private static final String LIKE_BIND_START = " like '%' || :";
	private static final String LIKE_BIND_END = "|| '%'";
	
	/**
	 * Renders a value as a SQL literal, checking in order: a value ValuesConstants.isNull accepts,
	 * a String, a Date, and anything else.
	 */
	public static String getValue(Object obj) {
		String ret;
		if (ValuesConstants.isNull(obj)) {
			ret = "null";
		} else if (obj instanceof String) {
			// Strings pass through StringUtil.toSqlString before simpleQuoteString quotes them.
			ret = StringUtil.simpleQuoteString(StringUtil.toSqlString((String)obj));
		} else if (obj instanceof Date) {
			// Rendered as TO_DATE('$date', 'MM/DD/YYYY HH24:MI:SS')
			String enDateStr = new SimpleDateFormat(EN_DATE_FORMAT).format((Date) obj);
			// The format string is also quoted through the same StringUtil calls, so both TO_DATE
			// arguments are string literals.
			ret = "TO_DATE(" + StringUtil.simpleQuoteString(StringUtil.toSqlString(enDateStr)) + ", " + StringUtil.simpleQuoteString(StringUtil.toSqlString(SQL_EN_DATE_FORMAT)) + ")";
		} else {
			// Numbers and any other types fall back to their toString form, with no quoting; a
			// Long 42 renders as 42.
			ret = Objects.toString(obj);
		}
		return ret;
		
	}
	
	/**
	 * Returns the comparison part only, so the caller puts the column name in front.
	 */
	public static String getEqualValue(Object obj) {
		String ret;
		// Null has to become "is null", because "= null" matches no row in SQL.
		if (ValuesConstants.isNull(obj)) {
			ret = " is null ";
		} else if (obj instanceof IsNonEmptyIF) {
			// An IsNonEmptyIF value is never rendered as a literal; it only asks for a non-null
			// column.
			ret = " is not null ";
		} else {
			ret = "=" + getValue(obj);
		}
		return ret;
	}

	/**
	 * Adds the percent signs before getValue runs, so they end up inside the quoted literal,
	 * giving a contains-match on value.
	 */
	public static String getLikeValue(String value) {
		return (ValuesConstants.isNull(value)) ? " is null " : " like " + getValue("%" + value + "%");
	}

	/**
	 * Unlike getEqualValue, this takes the field and returns the whole predicate, because UPPER
	 * must wrap the column as well as the value.
	 */
	public static String getEqualValueIgnoreCase(String field, Object value) {
		return (ValuesConstants.isNull(value)) ? field + " is null " : "UPPER(" + field + ") = UPPER(" + getValue(value) + ")";
	}

	/**
	 * Same as getLikeValueIgnoreCase's equality twin, but with percent signs added around value
	 * before it is rendered and upper-cased.
	 */
	public static String getLikeValueIgnoreCase(String field, String value) {
		return (ValuesConstants.isNull(value)) ? field + " is null " : "UPPER(" + field + ") like UPPER(" + getValue("%" + value + "%") + ")";
	}

	/**
	 * Boxes the primitive through NumberUtil.toLong; when that yields null the result is " is
	 * null", otherwise "=" followed by the number.
	 */
	public static String getEqualValue(long id) {
		Object idObj = NumberUtil.toLong(id);
		return (idObj == null) ? " is null" : "=" + getValue(idObj);
	}

	/**
	 * Null turns into "is not null", so a null argument keeps rows with any value rather than
	 * producing "!= null".
	 */
	public static String getNotEqualValue(Object obj) {
		return (ValuesConstants.isNull(obj)) ? " is not null" : "!=" + getValue(obj);
	}

	/**
	 * Mirrors getEqualValue(long): a null from NumberUtil.toLong becomes " is not null ",
	 * otherwise "!=" plus the number.
	 */
	public static String getNotEqualValue(long id) {
		Object idObj = NumberUtil.toLong(id);
		return (idObj == null) ? " is not null " : "!=" + getValue(idObj);
	}
	
	/**
	 * Joins the elements' toString forms with commas, with no quoting, so it suits numeric IN
	 * lists.
	 */
	public static <T> String list(T[] l) {
		return appendList(null, l);
	}

	/**
	 * When list is non-empty it becomes a prefix, and a separator is added only if l has elements:
	 * prefix "1" with {2, 3} gives "1,2,3", and with {} gives "1".
	 */
	private static <T> String appendList(String list, T[] l) {
		StringBuilder buff = new StringBuilder();
		if (list != null && !list.isEmpty()) {
			buff.append(list);
			if (l.length > 0) {
				buff.append(SEP);
			}
		}
		buff.append(Arrays.stream(l).map(Object::toString).collect(Collectors.joining(Character.toString(SEP))));
		return buff.toString();
	}

	/**
	 * Each string is passed through StringUtil.toSqlString and wrapped in single quotes, then the
	 * results are comma-joined; an empty array yields "".
	 */
	public static String quotedList(String[] l) {
		return Arrays.stream(l)
				.map(s -> "'" + StringUtil.toSqlString(s) + "'")
				.collect(Collectors.joining(Character.toString(SEP)));
	}

	/**
	 * Gives each table a letter alias from its index: {"EMP", "DEPT"} becomes "EMP A,DEPT B".
	 */
	public static String aliasedList(String[] l) {
		return IntStream.range(0, l.length)
				.mapToObj(i -> l[i] + " " + (char)('A' + i))
				.collect(Collectors.joining(Character.toString(SEP)));
	}

	/**
	 * A null or empty alias returns the table text as it is, with no trailing space.
	 */
	public static String aliased(String t, String alias) {
		if (alias == null || alias.isEmpty()) {
			return t;
		}
		StringBuilder buff = new StringBuilder(t);
		buff.append(" ");
		buff.append(alias);
		return buff.toString();
	}

	/**
	 * Shortcut for the five-argument form with no order and no extra text.
	 */
	public static String selectStmt(String select, String from, String clause) {
		return SqlUtil.selectStmt(select, from, clause, (String) null);
	}

	/**
	 * Shortcut for the five-argument form with no extra text.
	 */
	public static String selectStmt(String select, String from, String clause, String order) {
		return SqlUtil.selectStmt(select, from, clause, order, (String) null);
	}

	/**
	 * Assembles "select S from F [where C] [order by O] [supp]"; each optional part is left out
	 * when null or blank. For example, ("*", "EMP", "ID=1", "NAME", null) gives "select * from EMP
	 * where ID=1 order by NAME".
	 */
	public static String selectStmt(String select, String from, String clause, String order, String supp) {
		StringBuilder sb = new StringBuilder("select ");
		sb.append(select);
		sb.append(" from ");
		sb.append(from);
		if (clause != null && !clause.isBlank()) {
			sb.append(" where ");
			sb.append(clause);
		}
		if (order != null && !order.isBlank()) {
			sb.append(" order by ");
			sb.append(order);
		}
		if (supp != null && ! supp.isBlank()) {
			sb.append(" ");
			sb.append(supp);
		}
		return sb.toString();
	}

	/**
	 * Logs the whole result set at debug level as a header line of column names, then one line per
	 * row prefixed by its row number. It reads the cursor to its end, so the caller cannot iterate
	 * the same rows afterwards.
	 */
	public static void displayResultSet(ResultSet rs, LoggerIF logger) {
		try {
			ResultSetMetaData meta = rs.getMetaData();
			int nbcol = meta.getColumnCount();
			StringBuilder buff = new StringBuilder();
			buff.append("*** DEBUT ***\n");
			// JDBC column indexes are 1-based, hence the range 1 to nbcol inclusive.
			for (int col = 1; col <= nbcol; col++) {
				if (col > 1) buff.append(", ");
				buff.append(meta.getColumnName(col));
			}
			buff.append("\n");
			while (rs.next()) {
				buff.append(rs.getRow()).append(" : ");
				for (int col = 1; col <= nbcol; col++) {
					if (col > 1) buff.append(", ");
					Object o = rs.getObject(col);
					buff.append(o == null ? "null" : o.toString());
				}
				buff.append("\n");
			}
			buff.append("*** FIN ***");
			logger.debug(buff.toString());
		} catch (SQLException se) {
			logger.error("displayResultSet", se);
		}

	}

	/**
	 * Primitive counterpart of list(T[]): {1, 2, 3} becomes "1,2,3".
	 */
	public static String list(long[] l) {
		return LongStream.of(l)
				.mapToObj(String::valueOf)
				.collect(Collectors.joining(Character.toString(SEP)));
	}

	/**
	 * Returns the first SQLException whose vendor error code is one of sqlErrors. It searches each
	 * throwable in the cause chain from e outward, and inside each one its next-exception chain;
	 * it returns null if nothing matches, or if no codes are given.
	 */
	public static SQLException getSQLError(Throwable e, int... sqlErrors) {
		for (Throwable tx = e; tx != null; tx = tx.getCause()) {
			SQLException ret = SqlUtil.getChainedSQLError(tx, sqlErrors);
			if (ret != null) {
				return ret;
			}
		}
		return null;
	}

	/**
	 * Non-SQL throwables return null at once, which lets getSQLError keep walking the causes.
	 */
	private static SQLException getChainedSQLError(Throwable e, int... sqlErrors) {
		if (e instanceof SQLException) {
			for (SQLException ex = (SQLException) e; ex != null; ex = ex.getNextException()) {
				if (SqlUtil.hasSQLError(ex, sqlErrors)) {
					return ex;
				}
			}
		}
		return null;
	}

	/**
	 * Compares getErrorCode, the vendor-specific code, not the SQLState string.
	 */
	private static boolean hasSQLError(SQLException e, int... sqlErrors) {
		int errorCode = e.getErrorCode();
		for (int i : sqlErrors) {
			if (errorCode == i) {
				return true; 
			}
		}
		return false;
	}
	
	/**
	 * One joined table: table name, optional alias and optional join condition, rendered by
	 * getSqlString.
	 */
	public static final class Join {
		private final String table;
		private final String alias;
		private final String clause;
		public Join(String table, String alias, String clause) {
			this.table = table;
			this.alias = alias;
			this.clause = clause;
		}
		public String getSqlString() {
			// ("DEPT", "D", "D.ID=E.DEPT_ID") gives "DEPT D on D.ID=E.DEPT_ID"; with no clause the
			// text ends in a single space and has no "on".
			return table + (alias == null ? "" : " " + alias) + " " + (clause == null || clause.isBlank() ? "" : "on " + clause);
		}
		public String getTable() {
			return table;
		}
		public String getAlias() {
			return alias;
		}
		public String getClause() {
			return clause;
		}
	}
	
	/**
	 * Join types, each carrying whether an "on" condition applies; only CROSS has it disabled.
	 */
	public enum JoinKind {
		INNER(true),
		LEFT_OUTER(true),
		RIGHT_OUTER(true),
		FULL_OUTER(true),
		CROSS(false),
		;
		private final boolean joinClauseEnabled;
		private JoinKind(boolean joinClauseEnabled) {
			this.joinClauseEnabled = joinClauseEnabled;
		}
		public boolean isJoinClauseEnabled() {
			return this.joinClauseEnabled;
		}
		/**
		 * Derived from the constant name: LEFT_OUTER gives "left_outer_join".
		 */
		public String getXmlTag() {
			return this.name().toLowerCase() + "_join";
		}
		/**
		 * Underscores become spaces: LEFT_OUTER gives "left outer join", CROSS gives "cross join".
		 */
		public String getSqlKeyword() {
			return this.name().replace('_', ' ').toLowerCase() + " join";
		}
	}
	
	/**
	 * Removes everything up to and including the first dot: "E.EMP_ID" becomes "EMP_ID", and
	 * "S.T.C" becomes "T.C".
	 */
	public static String normalizeForBindVariable(String name) {
		if (name.contains(".")) {
			int i = name.indexOf('.');
			return name.substring(i+1);
		} else {
			return name;
		}
	}
	
	/**
	 * "E.EMP_ID" gives "E.EMP_ID=:EMP_ID", so the bind name matches the key that getBindVariables
	 * stores for the same column.
	 */
	public static String equalsBind(String columnName) {
		return columnName + EQUAL_BIND + normalizeForBindVariable(columnName);
	}
	
	/**
	 * "E.NAME" gives "E.NAME like '%' || :NAME|| '%'".
	 */
	public static String likeBind(String columnName) {
		return columnName + LIKE_BIND_START + normalizeForBindVariable(columnName) + LIKE_BIND_END;
	}
	
	/**
	 * Adds the named-bind marker: "ID" becomes ":ID".
	 */
	public static String prependColon(String input) {
		return ":" + input;
	}

	/**
	 * Get the explain plan as String for a sql statement.
	 * The goal of this is to be able to perform logging of the explain plan results.
	 *
	 * @param conn the database connection.
	 * @param stmtTxt the sql statement text to explain for performance issues.
	 */
	public static String getExplainPlan(Connection conn, String stmtTxt) throws SQLException {
		// Lines from the plan query are appended with a trailing newline each, so a non-empty
		// result ends in '\n'.
		final StringBuilder explainPlanBuilder = new StringBuilder();
		String explainPlanUpdateQueryStatement = "explain plan for " + stmtTxt;

		// The explain statement stores the plan in the session, and the display query below reads
		// it back, so both must run on this same connection and in this order.
		try (Statement stmt = conn.createStatement()) {
			stmt.executeUpdate(explainPlanUpdateQueryStatement);
		}

		// Each plan row is one line of text in the first column.
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("select * from table(dbms_xplan.display)")) {
			while(rs.next())
				explainPlanBuilder.append(rs.getString(1)).append('\n');
		}

		return explainPlanBuilder.toString();
	}

	/**
	 * Get the explain plan as String for a sql statement.
	 * The goal of this is to be able to perform logging of the explain plan results.
	 *
	 * @param conn the database connection.
	 * @param stmtTxt the sql statement text to explain for performance issues.
	 */
	public static String getExplainPlan(Connection conn, String stmtTxt, Object[] params) throws SQLException {
		// Same two-step sequence as the other overload, but the statement is prepared so its
		// placeholders can be bound to params.
		String explainPlanUpdateQueryStatement = "explain plan for " + stmtTxt;

		try (PreparedStatement stmt = conn.prepareStatement(explainPlanUpdateQueryStatement)) {
			if(params != null) {
				for(int i = 0; i < params.length; i++) {
					// JDBC parameter indexes are 1-based, so params[0] goes to index 1.
					final int jdbcParamaterIndex = i + 1;
					// A null element is bound through setString with null, since setObject has no
					// type to go on for a bare null.
					if(params[i] == null)
						stmt.setString(jdbcParamaterIndex, null);
					else
						stmt.setObject(jdbcParamaterIndex, params[i]);
				}
			}

			stmt.executeUpdate();
		}

		// Unlike the overload without params, lines are joined with '\n' between them and no
		// trailing newline.
		final StringJoiner explainPlanBuilder = new StringJoiner("\n");
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("select * from table(dbms_xplan.display)")) {

			while(rs.next())
				explainPlanBuilder.add(rs.getString(1));
		}

		return explainPlanBuilder.toString();
	}
	
	/**
	 * Protected rather than private, so subclasses can still be declared while direct
	 * instantiation from outside is blocked.
	 */
	protected SqlUtil() {
		// To prevent instanciation
	}

	/**
	 * The overloads from one to thirteen pairs build an insertion-ordered map from each stripped
	 * column name to its value; the keys match the bind names from equalsBind and likeBind.
	 */
	public static <V> LinkedHashMap<String, Object> getBindVariables(String id1Column, V id1) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		return bindVariables;
	}
	
	public static <V1, V2> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1, String id2Column, V2 id2) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		// Two columns that strip to the same name share one key: "A.ID" then "B.ID" leave a single
		// ID entry holding the second value, in the first entry's position.
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		return bindVariables;
	}

	/**
	 * Values are stored as given, nulls included; any conversion for binding is left to whatever
	 * reads the map.
	 */
	public static <V1, V2, V3> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1, String id2Column, V2 id2, String id3Column, V3 id3) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		return bindVariables;
	}
	
	public static <V1, V2, V3, V4> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1, String id2Column, V2 id2, String id3Column, V3 id3, String id4Column, V4 id4) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id4Column), id4);
		return bindVariables;
	}
	
	/**
	 * The ordering from LinkedHashMap lets a caller walk the entries in argument order, for
	 * example to bind them positionally.
	 */
	public static <V1, V2, V3, V4, V5> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1, String id2Column, V2 id2, String id3Column, V3 id3, String id4Column, V4 id4, String id5Column, V5 id5) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id4Column), id4);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id5Column), id5);
		return bindVariables;
	}

	public static <V1, V2, V3, V4, V5, V6> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1, String id2Column, V2 id2, String id3Column, V3 id3, String id4Column, V4 id4, String id5Column, V5 id5, String id6Column, V6 id6) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id4Column), id4);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id5Column), id5);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id6Column), id6);
		return bindVariables;
	}

	public static <V1, V2, V3, V4, V5, V6, V7> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1, String id2Column, V2 id2, String id3Column, V3 id3, String id4Column, V4 id4, String id5Column, V5 id5, String id6Column, V6 id6, String id7Column, V7 id7) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id4Column), id4);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id5Column), id5);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id6Column), id6);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id7Column), id7);
		return bindVariables;
	}

	/**
	 * Like the smaller overloads, each column name must be non-null, since
	 * normalizeForBindVariable calls contains on it.
	 */
	public static <V1, V2, V3, V4, V5, V6, V7, V8> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1, String id2Column, V2 id2, String id3Column, V3 id3, String id4Column, V4 id4, String id5Column, V5 id5, String id6Column, V6 id6, String id7Column, V7 id7, String id8Column, V8 id8) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id4Column), id4);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id5Column), id5);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id6Column), id6);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id7Column), id7);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id8Column), id8);
		return bindVariables;
	}

	public static <V1, V2, V3, V4, V5, V6, V7, V8, V9> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1, String id2Column, V2 id2, String id3Column, V3 id3, String id4Column, V4 id4, String id5Column, V5 id5, String id6Column, V6 id6, String id7Column, V7 id7, String id8Column, V8 id8, String id9Column, V9 id9) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id4Column), id4);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id5Column), id5);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id6Column), id6);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id7Column), id7);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id8Column), id8);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id9Column), id9);
		return bindVariables;
	}

	public static <V1, V2, V3, V4, V5, V6, V7, V8, V9, V10> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1, String id2Column, V2 id2, String id3Column, V3 id3, String id4Column, V4 id4, String id5Column, V5 id5, String id6Column, V6 id6, String id7Column, V7 id7, String id8Column, V8 id8, String id9Column, V9 id9, String id10Column, V10 id10) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id4Column), id4);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id5Column), id5);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id6Column), id6);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id7Column), id7);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id8Column), id8);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id9Column), id9);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id10Column), id10);
		return bindVariables;
	}

	public static <V1, V2, V3, V4, V5, V6, V7, V8, V9, V10, V11> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1, String id2Column, V2 id2, String id3Column, V3 id3, String id4Column, V4 id4, String id5Column, V5 id5, String id6Column, V6 id6, String id7Column, V7 id7, String id8Column, V8 id8, String id9Column, V9 id9, String id10Column, V10 id10, String id11Column, V11 id11) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id4Column), id4);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id5Column), id5);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id6Column), id6);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id7Column), id7);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id8Column), id8);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id9Column), id9);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id10Column), id10);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id11Column), id11);
		return bindVariables;
	}

	/**
	 * Same pattern with twelve pairs; the signature is only wrapped across lines for length.
	 */
	public static <V1, V2, V3, V4, V5, V6, V7, V8, V9, V10, V11,
	V12> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1,
			String id2Column, V2 id2,
			String id3Column, V3 id3,
			String id4Column, V4 id4,
			String id5Column, V5 id5,
			String id6Column, V6 id6,
			String id7Column, V7 id7,
			String id8Column, V8 id8,
			String id9Column, V9 id9,
			String id10Column, V10 id10,
			String id11Column, V11 id11,
			String id12Column, V12 id12) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id4Column), id4);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id5Column), id5);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id6Column), id6);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id7Column), id7);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id8Column), id8);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id9Column), id9);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id10Column), id10);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id11Column), id11);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id12Column), id12);
		return bindVariables;
	}

	/**
	 * The largest overload handles thirteen pairs; more columns need a new overload or a map built
	 * directly.
	 */
	public static <V1, V2, V3, V4, V5, V6, V7, V8, V9, V10, V11,
	V12, V13> LinkedHashMap<String, Object> getBindVariables(String id1Column, V1 id1,
			String id2Column, V2 id2,
			String id3Column, V3 id3,
			String id4Column, V4 id4,
			String id5Column, V5 id5,
			String id6Column, V6 id6,
			String id7Column, V7 id7,
			String id8Column, V8 id8,
			String id9Column, V9 id9,
			String id10Column, V10 id10,
			String id11Column, V11 id11,
			String id12Column, V12 id12,
			String id13Column, V13 id13
			) {
		LinkedHashMap<String, Object> bindVariables = new LinkedHashMap<>();
		bindVariables.put(SqlUtil.normalizeForBindVariable(id1Column), id1);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id2Column), id2);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id3Column), id3);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id4Column), id4);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id5Column), id5);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id6Column), id6);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id7Column), id7);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id8Column), id8);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id9Column), id9);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id10Column), id10);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id11Column), id11);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id12Column), id12);
		bindVariables.put(SqlUtil.normalizeForBindVariable(id13Column), id13);
		return bindVariables;
	}
}

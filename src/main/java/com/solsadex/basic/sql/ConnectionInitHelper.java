/*
 * Prepares and queries database sessions over JDBC through session commands and stored procedures.
 * login runs the setup in order: auto-commit off, read-committed isolation, module and action
 * tags, numeric separators, then the current schema and role, but only when a schema is given. The
 * session setters and canUseDual log or ignore SQL errors and return normally. The lookup and
 * registration methods pass SQLException on to the caller. The public register runs the user
 * registration call and then the host call.
 */
package com.solsadex.basic.sql;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.StringUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConnectionInitHelper {

    private static final LoggerIF LOGGER = Logger.getLogger(ConnectionInitHelper.class);

    public static Map<String, String> getNlsSessionParameters(Connection conn) {
        LOGGER.debug("getNlsSessionParameters");
        // LinkedHashMap keeps rows in the query's order by parameter name. On error, the rows read
        // so far are returned instead of an exception.
        Map<String, String> result = new LinkedHashMap<>();
        final String stmt = "select parameter, value from nls_session_parameters order by 1";
        try (Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(stmt);) {
            while (rs.next()) {
                String parameter = rs.getString(1);
                String value = rs.getString(2);
                result.put(parameter, value);
            }
        } catch (SQLException ex) {
            LOGGER.error("Error while getting NLS_PARAMETERS", ex);
        }
        return result;
    }

    public static void setNlsNumericCharacters(Connection conn) {
        LOGGER.debug("setNlsNumericCharacters");
        // Sets '.' as the decimal separator and a space as the group separator for this session
        // only.
        final String stmt = "alter session set nls_numeric_characters = '. '";
        try (Statement statement = conn.createStatement();) {
            statement.executeUpdate(stmt);
        } catch (SQLException ex) {
            LOGGER.error("setModuleInfos error", ex);
        }
    }

    public static void setCurrentSchema(Connection conn, String schema) {
        LOGGER.debug(String.format("setCurrentSchema : %s", schema));
        final String stmt = "alter session set current_schema = \"%s\"";
        try (Statement statement = conn.createStatement();) {
            // double quotes inside the quoted identifier are escaped
            statement.executeUpdate(String.format(stmt, String.valueOf(schema).replace("\"", "\"\"")));
        } catch (SQLException ex) {
            LOGGER.error("setCurrentSchema error", ex);
        }
    }

    public static void setRole(Connection conn, String role) {
        // A null role is only logged at info level. A non-null role is logged as a warning and
        // then enabled with set role.
        if (Objects.isNull(role)) {
            LOGGER.info("setRole : null role");
        } else {
            LOGGER.warn(String.format("setRole : role not null !? - [%s]", role));
            final String stmt = "set role \"%s\"";
            try (Statement statement = conn.createStatement();) {
                // double quotes inside the quoted identifier are escaped
                statement.executeUpdate(String.format(stmt, role.replace("\"", "\"\"")));
            } catch (SQLException ex) {
                LOGGER.error("setRole error", ex);
            }
        }
    }

    public static void setModuleInfos(Connection conn, String moduleName, String actionName) {
        LOGGER.debug(String.format("setModuleInfos : %s %s", moduleName, actionName));
        // Uses JDBC escape syntax for a stored procedure call; the two values are recorded as the
        // session's module and action names.
        final String stmt = "{call dbms_application_info.set_module(?, ?)}";
        try (CallableStatement callableStatement = conn.prepareCall(stmt);) {
            callableStatement.setString(1, moduleName);
            callableStatement.setString(2, actionName);
            callableStatement.execute();
        } catch (SQLException ex) {
            LOGGER.error("setModuleInfos error", ex);
        }
    }

    public static void login(Connection conn, String moduleName, String actionName, String schema, String role) throws SQLException {
        LOGGER.debug(String.format("login : %s %s %s %s", moduleName, actionName, schema, role));
        // With auto-commit off, every change made on this connection must be committed or rolled
        // back by the caller.
        conn.setAutoCommit(false);
        conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        setModuleInfos(conn, moduleName, actionName);
        setNlsNumericCharacters(conn);
        // The role is applied only together with a schema, so a null schema skips both calls.
        if (Objects.nonNull(schema)) {
            setCurrentSchema(conn, schema);
            setRole(conn, role);
        }
    }

    public static long getXMUserId(Connection conn, String login) throws SQLException {
        LOGGER.debug(String.format("getXMUserId : %s", login));
        // The login comparison ignores case on both sides, and if several rows match, the first
        // one returned is used.
        final String stmtTxt = "select om_employee_id from om_employee where lower(login) = lower(?)";
        try (PreparedStatement stmt = conn.prepareStatement(stmtTxt);) {
            stmt.setString(1, login);
            try (ResultSet rs = stmt.executeQuery();) {
                if (rs.next()) {
                    return rs.getLong(1);
                } else {
                    // When no row matches, the SQLException thrown has as its cause another
                    // SQLException whose message holds the login.
                    final SQLException userException = new SQLException(String.format("Error : getXMUserId %s", login));
                    throw new SQLException(userException);
                }
            }
        }
    }

    private static void register(Connection conn, String schema, BigInteger userId, String language) throws SQLException {
        LOGGER.debug(String.format("register : %s %s %s", schema, userId.toString(), language));
        final String stmt = "{call xm_utilities_pkg.register(?, ?, ?)}";
        try (CallableStatement callableStatement = conn.prepareCall(stmt);) {
            callableStatement.setString(1, schema);
            // The BigInteger goes in as a BigDecimal, since JDBC offers no BigInteger setter.
            callableStatement.setBigDecimal(2, new BigDecimal(userId));
            callableStatement.setString(3, language);
            callableStatement.execute();
        }
    }

    private static void setHost(Connection conn, String host) throws SQLException {
        LOGGER.debug(String.format("setHost : %s", host));
        final String stmt = "{call xm_utilities_pkg.set_host(?)}";
        try (CallableStatement callableStatement = conn.prepareCall(stmt);) {
            callableStatement.setString(1, host);
            callableStatement.execute();
        }
    }

    public static void register(Connection conn, String schema, BigInteger userId, String language, String host) throws SQLException {
        LOGGER.debug(String.format("register : %s %s %s %s", schema, userId.toString(), language, host));
        // The registration call runs before the host call. If it fails, the host call is skipped
        // and the exception propagates.
        register(conn, schema, userId, language);
        setHost(conn, host);
    }

    public static boolean isXMUserAdministrator(Connection conn, BigInteger userId) throws SQLException {
        LOGGER.debug(String.format("isXMUserAdministrator : %s", userId.toString()));
        // Parameter 1 receives the function's return value and parameter 2 is its argument.
        // StringUtil.getBoolean turns the returned text into the boolean result.
        final String stmt = "{? = call xm_utilities_pkg.str_is_user_admin(?)}";
        try (CallableStatement cs = conn.prepareCall(stmt);) {
            cs.setBigDecimal(2, new BigDecimal(userId));
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.execute();
            final String result = cs.getString(1);
            LOGGER.debug(String.format("isXMUserAdministrator : %s %s", userId.toString(), result));
            return StringUtil.getBoolean(result);
        }
    }

    public static List<String[]> getXmPictureUses(Connection conn) throws SQLException {
        LOGGER.debug("getXmPictureUses");
        // Selects the table and column of each foreign-key constraint in the current user's schema
        // that references PK_XM_PICTURE. Each result entry is {table, column}, one per referencing
        // column.
        final String stmt = "( "
                + "select "
                + "    GXPU_UCC.table_name, "
                + "    GXPU_UCC.column_name "
                + " from "
                + "    user_constraints GXPU_UC "
                + "       inner join user_cons_columns GXPU_UCC on GXPU_UCC.constraint_name = GXPU_UC.constraint_name and GXPU_UCC.table_name = GXPU_UC.table_name "
                + " where "
                + "    GXPU_UC.constraint_type = 'R' and GXPU_UC.r_constraint_name = 'PK_XM_PICTURE' "
                + ")";
        List<String[]> result = new ArrayList<>();
        try (PreparedStatement preparedStatement = conn.prepareStatement(stmt);
                ResultSet rs = preparedStatement.executeQuery();) {
            while (rs.next()) {
                result.add(new String[]{
                    rs.getString(1),
                    rs.getString(2)});
            }
        }
        return result;
    }

    public static boolean canUseDual(Connection conn) {
        boolean result = false;
        try (Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery("select 'T' from dual")) {
            result = rs.next();
        } catch (SQLException e) {
        }
        return result;
    }

    protected ConnectionInitHelper() {
    }
}

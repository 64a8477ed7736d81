/*
 * Rewrites SQL written with colon-prefixed names such as :id into JDBC ? placeholders and prepares
 * it on the given connection. It keeps a map from each name to every 1-based position that name
 * took. The typed setters look a name up and bind the value at all of its positions, so a name
 * used twice is set with one call. Callers build it, bind values, use getStatement() to run it,
 * then close it, for example through try-with-resources.
 */
package com.solsadex.basic.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedParameterStatement implements AutoCloseable {

    /**
     * A single-quoted literal is matched whole before any name inside it, so a colon inside quotes
     * never becomes a parameter; only names outside quotes fill group 1.
     */
    private static final String REGEXP = "'[^']*'|(:\\w+)";

    private static final Pattern PATTERN = Pattern.compile(REGEXP);

    /**
     * For "select :a, :b where x = :a" this holds a→[1, 3] and b→[2].
     */
    private final Map<String, List<Integer>> nameParamerPos;

    private final PreparedStatement pstmt;

    public NamedParameterStatement(Connection conn, String stmt) throws SQLException {

        Matcher matcher = PATTERN.matcher(stmt);
        this.nameParamerPos = new HashMap<>();
        int paramNo = 1;
        StringBuffer sb = new StringBuffer();
        // Record the 1-based JDBC positions of each named parameter
        while (matcher.find()) {
            if (matcher.group(1) == null) {
                continue; // quoted literal, kept as written
            }
            // The pattern has exactly one group, so this runs once per match and records group 1
            // at the current position.
            for (int i = 1; i <= matcher.groupCount(); i++) {
                String paramName = matcher.group(i);
                this.nameParamerPos.computeIfAbsent(paramName, key -> new ArrayList<>()).add(paramNo);
            }
            // Replace every named parameter with a JDBC placeholder
            matcher.appendReplacement(sb, "?");
            paramNo++;
        }

        matcher.appendTail(sb);
        String pstmtTxt = sb.toString();

        this.pstmt = conn.prepareStatement(pstmtTxt);
    }

    public void setString(String name, String value) throws SQLException {

        for (final int index : this.nameParamerPos.get(name)) {
            this.pstmt.setString(index, value);
        }
    }

    public void setBigDecimal(String name, BigDecimal value) throws SQLException {
        for (final int index : this.nameParamerPos.get(name)) {
            this.pstmt.setBigDecimal(index, value);
        }
    }

    /**
     * PreparedStatement has no BigInteger setter, so the value is bound as a BigDecimal.
     */
    public void setBigInteger(String name, BigInteger value) throws SQLException {
        for (final int index : this.nameParamerPos.get(name)) {
            this.pstmt.setBigDecimal(index, new BigDecimal(value));
        }
    }

    public PreparedStatement getStatement() {
        return this.pstmt;
    }

    @Override
    public void close() throws SQLException {

        if (Objects.nonNull(this.pstmt)) {
            this.pstmt.close();
        }
    }
}

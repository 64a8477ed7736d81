/*
 * Fetches the formatted execution plan of the statement last run in the session, as text lines
 * from dbms_xplan.display_cursor with the ALLSTATS LAST format. The hint helper marks a statement
 * so the database gathers the row-level statistics this format shows. The hinted statement
 * therefore has to run on the same connection before getAllStatsLast is called. Accessors then
 * pick the plan table, the SQL_ID or the plan hash value out of the stored lines.
 */
package com.solsadex.basic.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

public class ExecutionPlan {

    public static final String STATISTICS_EXTENDED_METRICS_HINT = "GATHER_PLAN_STATISTICS";

    private final List<String> executionPlanDetails;

    public static ExecutionPlan getAllStatsLast(Connection conn, boolean cost, boolean bytes, boolean bindvars) throws SQLException {
        // Each flag adds one format option, so cost and bindvars alone give 'ALLSTATS LAST +cost
        // +PEEKED_BINDS'.
        final String stmtTxt = String.format("select * from table(dbms_xplan.display_cursor(format=>'ALLSTATS LAST%s%s%s'))",
                cost ? " +cost" : "",
                bytes ? " +bytes" : "",
                bindvars ? " +PEEKED_BINDS" : "");
        List<String> executionPlanDetails = new ArrayList<>();
        try (Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(stmtTxt);) {
            while (rs.next()) {
                // Only the first column is read, and each row is one line of the printed plan.
                String line = rs.getString(1);
                executionPlanDetails.add(line);
            }
        }
        return new ExecutionPlan(executionPlanDetails);
    }

    private ExecutionPlan(List<String> executionPlanDetails) {
        this.executionPlanDetails = executionPlanDetails;
    }

    public List<String> getAll() {
        // Returns the stored list itself, not a copy.
        return executionPlanDetails;
    }

    public List<String> getDetails() {
        // Matches the plan table's header row: "| Id", optional spaces, then a bar.
        final String regexp = "^\\| Id\\s*\\|";
        final Pattern pattern = Pattern.compile(regexp);
        OptionalInt indexOpt = IntStream
                .range(0, executionPlanDetails.size())
                .filter(i -> pattern.matcher(executionPlanDetails.get(i)).find())
                .findFirst();
        // Keeps the line just before the header row. With no header row, the whole output is
        // returned.
        return indexOpt.isEmpty() ? executionPlanDetails : executionPlanDetails.subList(indexOpt.getAsInt() - 1, executionPlanDetails.size());
    }

    public static String addStatisticsExtendedMetricsHint(String stmtTxt, boolean wrap) {
        if (wrap) {
            return "select /*+ " + ExecutionPlan.STATISTICS_EXTENDED_METRICS_HINT + " */ * from (" + stmtTxt + ")";
        } else {
            // Without wrapping, every occurrence of "select " gets the hint, subqueries included.
            // With wrapping, only the outer query carries it.
            return stmtTxt.replace("select ", "select /*+ " + ExecutionPlan.STATISTICS_EXTENDED_METRICS_HINT + " */ ");
        }
    }

    private String lookup(String lineId, String regexp) {
        Optional<String> detail = executionPlanDetails.stream().filter(d -> d.contains(lineId)).findFirst();
        // "#" is returned when no line contains the marker or the pattern finds no match in the
        // first such line.
        String result = "#";
        if (detail.isPresent()) {
            Pattern pattern = Pattern.compile(regexp);
            String value = detail.get();
            Matcher m = pattern.matcher(value);
            if (m.find()) {
                result = m.group(1);
            }
        }
        return result;
    }

    public String getSqlId() {
        // Expects two spaces after SQL_ID and takes the word characters up to the next comma.
        return lookup("SQL_ID", "SQL_ID  (\\w*),");
    }

    public String getPlanHashValue() {
        // The value must run to the end of the line.
        return lookup("Plan hash value:", "Plan hash value: (\\w*)$");
    }
}

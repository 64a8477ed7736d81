/*
 * String constants for SQL keywords, each padded with a space on both sides so fragments can be
 * joined by plain concatenation without running words together; for example SELECT + "a" + FROM +
 * "t" gives " select a from t ".
 */
package com.solsadex.basic.sql;

public final class SQLKeywords {

    public static final String WITH = " with ";

    public static final String SELECT = " select ";

    public static final String DISTINCT = " distinct ";

    public static final String INTO = " into ";

    public static final String FROM = " from ";

    public static final String FROM_DUAL = " from dual ";

    public static final String UPDATE = " update ";

    public static final String SET = " set ";

    public static final String MINUS = " minus ";

    public static final String UNION = " union ";

    public static final String UNION_ALL = " union all ";

    public static final String WHERE = " where ";

    public static final String AND = " and ";

    public static final String START_WITH = " start with ";

    public static final String CONNECT_BY = " connect by ";

    public static final String GROUP_BY = " group by ";

    public static final String ORDER_BY = " order by ";

    public static final String FETCH_FIRST_1_ROWS_ONLY = " fetch first 1 rows only ";

    /**
     * Throwing here also stops creation through reflection, so the class only ever serves as a
     * holder of constants.
     */
    private SQLKeywords() {

        throw new IllegalStateException("Utility class, cannot be instantiated");
    }
}

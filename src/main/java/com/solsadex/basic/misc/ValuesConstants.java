/*
 * Defines sentinel values that stand for "null" and for "different values" in fields of primitive
 * and value types. isNull and isDifferentValues recognize them, and isDifferentValues also
 * consults a registry of extra per-class checks. The rest of the class holds shared constants:
 * database error codes, the subset of them gathered in HANDLED_ERRORS, file extensions, web
 * request parameter names and uppercase boolean strings.
 */
package com.solsadex.basic.misc;

import com.solsadex.basic.dictionnary.DictionnaryValue;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 Values constants to be use when we need to use values Constants
 used in method parameters.
*/
public class ValuesConstants {

  public static final int NULL_INT = Integer.MIN_VALUE;
  public static final long NULL_LONG = Long.MIN_VALUE;
  /**
   * Float.MIN_VALUE and Double.MIN_VALUE are the smallest positive values, not the most negative,
   * so these two sentinels are tiny positive numbers.
   */
  public static final float NULL_FLOAT = Float.MIN_VALUE;
  public static final double NULL_DOUBLE = Double.MIN_VALUE;
  public static final char NULL_CHAR = (char) 0;
  public static final int DIFFERENT_INT_VALUES = Integer.MAX_VALUE;
  public static final long DIFFERENT_LONG_VALUES = Long.MAX_VALUE;
  public static final float DIFFERENT_FLOAT_VALUES = Float.MAX_VALUE;
  public static final double DIFFERENT_DOUBLE_VALUES = Double.MAX_VALUE;
  public static final char DIFFERENT_CHAR_VALUES = (char) 0xFFFF;
  /**
   * Bracketed by the char 0xFFFF, the same char as DIFFERENT_CHAR_VALUES.
   */
  public static final String DIFFERENT_STRING_VALUES = (char) 0xFFFF + "DIFFERENT_STRING_VALUES"
      + (char) 0xFFFF;
  public static final Date DIFFERENT_DATE_VALUES = new Date(Long.MAX_VALUE);
  public static final Timestamp DIFFERENT_TIMESTAMP_VALUES = new Timestamp(Long.MAX_VALUE);
  /**
   * isDifferentValues recognizes this through its Number branch, because its longValue is
   * Long.MAX_VALUE.
   */
  public static final BigDecimal DIFFERENT_BIG_DECIMAL_VALUES = new BigDecimal(Long.MAX_VALUE);
  public static final DictionnaryValue DIFFERENT_DICTIONNARY_VALUE_VALUES =
      new DictionnaryValue(true);
  /**
   * Not final: setDifferentValuesText replaces it.
   */
  private static String DIFFERENT_VALUE_VALUES = "<Unchanged value>";

  /**
   * Recognized by its class alone, so an ordinary Color built from the same value is not a marker.
   */
  public final static Color DIFFERENT_COLOR_VALUES = new DifferentValuesColor();

  /**
   * Keys are matched with isInstance, so a checker registered for a supertype also sees subclass
   * instances.
   */
  private static final Map<Class<?>, IsDifferentValuesIF> isDifferentValuesMap =
      new ConcurrentHashMap<>();

  public static boolean isDifferentValues(Object o) {
    if (o != null) {
      // Any Number is tested in its long, float and double forms, so a Long, Double or BigDecimal
      // holding the matching MAX_VALUE counts as well.
      if (o.equals(DIFFERENT_STRING_VALUES)
          || (o instanceof Integer && (int) (Integer) o == DIFFERENT_INT_VALUES)
          || (o instanceof Number && (((Number) o).longValue() == DIFFERENT_LONG_VALUES
              || ((Number) o).floatValue() == DIFFERENT_FLOAT_VALUES
              || ((Number) o).doubleValue() == DIFFERENT_DOUBLE_VALUES))
          || (o instanceof Character && (char) (Character) o == DIFFERENT_CHAR_VALUES)
          || o.equals(DIFFERENT_DATE_VALUES) || o.equals(DIFFERENT_TIMESTAMP_VALUES)
          || (o instanceof DictionnaryValue && ((DictionnaryValue) o).isDifferentValues())
          || (o instanceof DifferentValuesColor)) {
        return true;
      }

      // addDifferentValues takes the same lock, so a lookup never runs while a checker is being
      // replaced.
      synchronized (isDifferentValuesMap) {
        // Reached only when no built-in sentinel matched; each registered class that o is an
        // instance of is tried until one checker answers true.
        return isDifferentValuesMap.entrySet().stream()
            .anyMatch(entry -> entry.getKey().isInstance(o) && entry.getValue()
                .isDifferentValues(o));
      }
    }
    return false;
  }

  /**
   * Add new IsDifferentValues for the given object class. It is called for objects that are
   * instances of that class. A previous IsDifferentValues registered for the same class is
   * replaced.
   */
  public static void addDifferentValues(Class<?> objectClass,
      IsDifferentValuesIF isDifferentValues) {
    synchronized (isDifferentValuesMap) {
      isDifferentValuesMap.put(objectClass, isDifferentValues);
    }
  }

  public static void setDifferentValuesText(final String differentValuesText) {
    // Wraps the text in angle brackets: "Mixed" becomes "<Mixed>".
    DIFFERENT_VALUE_VALUES = "<" + differentValuesText + ">";
  }

  public static String getDifferentValuesText() {
    return DIFFERENT_VALUE_VALUES;
  }

  public static boolean nonNull(Object o) {
    return !isNull(o);
  }

  public static boolean nonNullLong(final long val) {
    return val != ValuesConstants.NULL_LONG;
  }

  public static boolean isNull(Object o) {
    // Any IsEmptyIF instance counts as null, whatever it holds. An empty string counts but " "
    // does not. A Number counts when its long, float or double form equals the matching NULL
    // sentinel, for example Long.MIN_VALUE.
    return o == null || (o instanceof IsEmptyIF) || (o instanceof Integer
        && ((int) (Integer) o == ValuesConstants.NULL_INT)) || (o instanceof Number
            && (((Number) o).longValue() == ValuesConstants.NULL_LONG || ((Number) o).floatValue() == ValuesConstants.NULL_FLOAT
                || ((Number) o).doubleValue() == ValuesConstants.NULL_DOUBLE))
        || (o instanceof Character && ((char) (Character) o == ValuesConstants.NULL_CHAR))
        || (o instanceof String && ((String) o).isEmpty());
  }

  /**
   * to prevent instantiation of the class from outside
   */
  private ValuesConstants() {
  }

  /**
   * Marker color used for different values
   */
  private static class DifferentValuesColor extends Color {

    DifferentValuesColor() {
      // Packed RGB 0 with full alpha, which is opaque black.
      super(0);
    }
  }

  /**
   * Database error codes.
   */
  public static final int USER_ERROR = 20001;
  public static final int UNIQUE_CONSTRAINT_VIOLATED = 1;
  public static final int TABLE_OR_VIEW_DOES_NOT_EXIST = 942;
  public static final int CHILD_FOUND = 2292;

  public static final int CANNOT_INSERT_NULL = 1400;
  public static final int INSERTED_VALUE_TOO_LARGE_FOR_COLUMN = 1401;

  public static final int RESOURCE_BUSY_AND_ACQUIRE_WITH_NOWAIT_SPECIFIED = 54;
  public static final int RESOURCE_BUSY_AND_ACQUIRE_WITH_WAIT_SPECIFIED = 30006;

  public static final int NO_MORE_DATA_FROM_SOCKET = 17410;

  public static final int NO_DATA_FOUND = 1403;

  /**
   * Eight of the ten codes; TABLE_OR_VIEW_DOES_NOT_EXIST and NO_MORE_DATA_FROM_SOCKET are left
   * out.
   */
  public static final int[] HANDLED_ERRORS = {
    CHILD_FOUND, CANNOT_INSERT_NULL, INSERTED_VALUE_TOO_LARGE_FOR_COLUMN, NO_DATA_FOUND, UNIQUE_CONSTRAINT_VIOLATED,
    USER_ERROR, RESOURCE_BUSY_AND_ACQUIRE_WITH_NOWAIT_SPECIFIED,
    RESOURCE_BUSY_AND_ACQUIRE_WITH_WAIT_SPECIFIED,};

  public static final String CDB_EXT = ".cdb";
  public static final String CDBX_EXT = ".cdbx";
  public static final String CSV_EXT = ".csv";
  public static final String DRL_EXT = ".drl";
  public static final String DRW_EXT = ".drw";
  public static final String EXT_EXT = ".ext";
  public static final String TXT_EXT = ".txt";
  public static final String XML_EXT = ".xml";
  public static final String ZIP_EXT = ".zip";
  public static final String SVG_EXT = ".svg";

  // Default web application name
  public static final String DEFAULT_WEB_APPLICATION_NAME = "webapp";
  public static final String WEB_APPLICATION_PARAM_NAME = "webApplicationName";

  public static final String DISPLAY_ACTION = "doDisplay";

  public static final String INIT_COMMAND = "Init";

  public static final String DICTIONNARY_COMMAND = "Dictionnary";

  public static final String COMMAND_PARAM = "Command";

  public static final String SESSION_ID_PARAM = "SessionID";

  public static final String JUNON_COMPILER_PARAM = "junon_compiler";

  /**
   * Evaluates to "TRUE", and FALSE below to "FALSE".
   */
  public static final String TRUE = Boolean.TRUE.toString()
      .toUpperCase();
  public static final String FALSE = Boolean.FALSE.toString()
      .toUpperCase();
}

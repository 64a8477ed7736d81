/*
 * Renders, compares and copies objects by walking their JavaBean properties through reflection,
 * with separate handling for arrays, collections and maps. The public toString and equals entry
 * points pass flags that ignore the root object's own toString or equals, so the root is expanded,
 * while nested values use their own methods when their class declares them. Properties whose value
 * ValuesConstants.isNull treats as null are left out of the text. Reflection failures are logged
 * in toString and copy, but propagate out of equals.
 */
package com.solsadex.basic.misc;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.sql.Date;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Reflection based helpers to display, compare and copy bean like objects.
 */
public class UniversalDataUtil {

  private static final LoggerIF LOGGER = Logger.getLogger(UniversalDataUtil.class);

  /**
   * getDeclaredMethod sees only methods declared on the exact runtime class, so a subclass that
   * merely inherits an overridden toString is still expanded property by property.
   */
  private static boolean toStringExists(Object o) {
    try {
      // use getDeclaredMethod to search for methods
      // that are private or protected
      o.getClass().getDeclaredMethod("toString", (Class[]) null);

      return true;
    } catch (NoSuchMethodException | SecurityException ex) {
      return false;
    }
  }

  public static String toString(Object o) {
    return toString(o, ", ", false);
  }

  public static String toString(Object o, String sep) {
    return toString(o, sep, false);
  }

  /**
   * Returns "Name [content]", for example "Point [s=a, x=1]" with sep ", ", in whatever order the
   * Introspector lists properties. A null object returns null, which a caller's StringBuilder
   * appends as "null".
   */
  private static String toString(Object o, String sep, boolean useToString) {
    StringBuilder sb = new StringBuilder();
    if (o == null) {
      return null;
    }

    // If the object has a toString do not recurse to display its values
    if ((useToString && toStringExists(o)) || o.getClass().isEnum()) {
      return o.toString();
    }
    if (o.getClass().isArray()) {
      for (int i = 0; i < Array.getLength(o); i++) {
        if (i > 0) {
          sb.append(sep);
        }
        sb.append(toString(Array.get(o, i), sep, true));
      }
    } else if (o instanceof Collection) {
      Collection<?> c = (Collection<?>) o;
      boolean first = true;
      for (Object i : c) {

        if (!first) {
          sb.append(sep);
        }
        first = false;
        sb.append(toString(i, sep, true));
      }
    } else if (o instanceof Map) {
      Map<?, ?> m = (Map<?, ?>) o;
      // Each entry is wrapped as "{key=value}" and the entries are joined with no separator; a
      // non-empty result is then prefixed by one sep, so a map holding a=1 renders as "HashMap [,
      // {a=1}]" with sep ", ".
      sb.append(
          m.entrySet().stream().map(entry -> "{" + toString(entry.getKey(), sep,
              true) + "=" + toString(entry.getValue(), sep,
                  true) + "}").collect(
                      Collectors.collectingAndThen(Collectors.joining(), (
                          String input) -> input == null || input.isEmpty() ? ""
                              : Objects.toString(sep) + input)));
    } else {
      try {
        // if no toString, try to use getters
        BeanInfo bi = Introspector.getBeanInfo(o.getClass());
        for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
          if (pd.getReadMethod() != null && (pd.getReadMethod().getParameterTypes() == null
              || (pd.getReadMethod().getParameterTypes().length == 0))
              && !Class.class.equals(pd.getPropertyType())) {
            Object v = pd.getReadMethod().invoke(o, (Object[]) null);
            // Properties holding a sentinel, an empty string or an IsEmptyIF value are omitted,
            // name included.
            if (!ValuesConstants.isNull(v)) {
              // Checking the builder length puts sep only between written properties, never before
              // the first one.
              if (sb.length() != 0) {
                sb.append(sep);
              }
              sb.append(pd.getName());
              sb.append('=');
              sb.append(toString(v, sep, true));
            }
          }
        }

      } catch (IllegalAccessException iae) {
        LOGGER.warn("toString IllegalAccessException " + o.getClass());
        // On failure the partial text is discarded and the object's own toString is returned
        // instead.
        return o.toString();
      } catch (Exception e) {
        LOGGER.error("toString", e);
        return o.toString();
      }
    }
    sb.insert(0, " [");
    sb.insert(0, o.getClass().getSimpleName());
    sb.append("]");
    return sb.toString();
  }

  private static boolean equalsExists(Object o) {
    // java.sql.Date always counts as having its own equals, whatever the declaration lookup would
    // find.
    if (o instanceof Date) {
      return true;
    }
    try {
      // use getDeclaredMethod to search for methods
      // that are private or protected
      o.getClass().getDeclaredMethod("equals", Object.class);

      return true;
    } catch (NoSuchMethodException | SecurityException ex) {
      return false;
    }
  }

  /**
   * Matches elements as a multiset, ignoring order: each element of o1 must claim a distinct,
   * unused element of o2 that compares equal. So [1, 2, 2] equals [2, 1, 2], but [1, 1] does not
   * equal [1, 2]; it costs up to l1 times l2 comparisons.
   */
  private static boolean equalsArray(Object o1, Object o2) throws Exception {
    int l1 = Array.getLength(o1);
    int l2 = Array.getLength(o2);
    if (l1 != l2) {
      return false;
    }
    boolean[] used = new boolean[l2];
    for (int i = 0; i < l1; i++) {
      Object oi1 = Array.get(o1, i);
      boolean found = false;
      for (int j = 0; j < l2; j++) {
        // Passing false lets element classes that declare equals be compared with it.
        if (!used[j] && equals(oi1, Array.get(o2, j), false)) {
          used[j] = true;
          found = true;
          break;
        }
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }

  public static boolean equals(Object o1, Object o2) throws Exception {
    return equals(o1, o2, true);
  }

  /**
   * Applies the first rule that fits: nulls, compareTo for Comparable values of the same class (so
   * BigDecimal 1.0 equals 1.00), the declared equals unless skipped, element-wise order-free
   * matching for arrays and collections, then each bean property recursively. Reflection
   * exceptions propagate, for instance when o2 lacks the getters of o1's class.
   */
  @SuppressWarnings({
      "unchecked",
  })
  public static boolean equals(Object o1, Object o2, boolean skeepEqualMethod) throws Exception {

    if (o1 == null) {
      return o2 == null;
    }

    if (o2 == null) {
      return false;
    }

    // This test comes before the skip flag, so even the root value is compared with compareTo.
    if (o1 instanceof Comparable && o1.getClass().equals(o2.getClass())) {
      return ((Comparable<Object>) o1).compareTo(o2) == 0;
    }

    if (!skeepEqualMethod) {
      if (equalsExists(o1)) {
        return o1.equals(o2);
      }
    }

    if (o1.getClass().isArray() && o2.getClass().isArray()) {
      return equalsArray(o1, o2);
    }

    if (o1 instanceof Collection && o2 instanceof Collection) {
      Collection<?> col1 = (Collection<?>) o1;
      Collection<?> col2 = (Collection<?>) o2;

      return equalsArray(col1.toArray(), col2.toArray());
    }

    // extract every property and perform equals on each
    BeanInfo bi = Introspector.getBeanInfo(o1.getClass());
    for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
      if (pd.getReadMethod() != null && (pd.getReadMethod().getParameterTypes().length == 0)
          && !Class.class.equals(pd.getPropertyType())) {

        Object v1 = pd.getReadMethod().invoke(o1, (Object[]) null);
        Object v2 = pd.getReadMethod().invoke(o2, (Object[]) null);
        if (!equals(v1, v2, false)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Copies each property that has a no-argument getter and a one-argument setter on from's class,
   * passing the getter's result straight to to's setter with no cloning here. The first exception
   * is logged as a warning and stops the loop, leaving properties already copied in place; a null
   * from fails inside the try and is logged the same way.
   */
  public static <T> void copy(T from, T to) {
    try {
      // copy every readable and writable property
      BeanInfo bi = Introspector.getBeanInfo(from.getClass());
      for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
        if (pd.getReadMethod() != null && (pd.getReadMethod().getParameterTypes().length == 0)
            && (pd.getWriteMethod() != null && pd.getWriteMethod().getParameterTypes().length == 1)
            && !Class.class.equals(pd.getPropertyType())) {
          Object value = pd.getReadMethod().invoke(from);
          pd.getWriteMethod().invoke(to, value);
        }
      }
    } catch (Exception ex) {
      LOGGER.warn("", ex);
    }
  }

  private UniversalDataUtil() {
  }
}

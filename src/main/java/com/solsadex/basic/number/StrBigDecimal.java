/*
 * Base for unit-aware numbers: stores one BigDecimal, or null for a missing value, and returns
 * sentinel values through the Number methods when it is null. Subclasses supply the unit, the
 * conversion and the formatted text. Equality and hashing use only the stored BigDecimal, so
 * instances of different subclasses or units can be equal.
 */
package com.solsadex.basic.number;

import com.solsadex.basic.misc.ValuesConstants;

import java.math.BigDecimal;
import java.util.Objects;

public abstract class StrBigDecimal<U extends Enum<?>> extends Number implements Comparable<Object>
{
	private final BigDecimal bd;
	
	protected StrBigDecimal(Object nb) {
		if(nb == null) {
			bd = null;
		} else if(ValuesConstants.isDifferentValues(nb)) {
			bd = ValuesConstants.DIFFERENT_BIG_DECIMAL_VALUES;
		} else if(nb instanceof BigDecimal) {
			bd = (BigDecimal) nb;
		} else if(nb instanceof Double) {
			// valueOf goes through Double.toString, so 0.1 stays exactly 0.1; other types are
			// parsed from toString, and text that is not a number throws NumberFormatException.
			bd = BigDecimal.valueOf((Double) nb);
		} else {
			bd = new BigDecimal(nb.toString());
		}
	}
	
	@Override
	public int intValue() {
		return bd == null ? Integer.MIN_VALUE : bd.intValue();
	}

	@Override
	public long longValue() {
		return bd == null ? Long.MIN_VALUE : bd.longValue();
	}

	@Override
	public float floatValue() {
		return bd == null ? Float.MAX_VALUE : bd.floatValue();
	}

	@Override
	public double doubleValue() {
		return bd == null ? Double.MIN_VALUE : bd.doubleValue();
	}
	
	@Override
	public int compareTo(Object o) {
		if(o instanceof StrBigDecimal<?>) {
			StrBigDecimal<?> otherBd = (StrBigDecimal<?>) o;
			// Two present values compare exactly, ignoring scale (2.0 vs 2.00 gives 0); otherwise
			// doubles are compared, with a null side counting as Double.MIN_VALUE.
			if(bd != null && otherBd.bd != null) {
				return bd.compareTo(otherBd.bd);
			} else {
				return Double.compare(doubleValue(), otherBd.doubleValue());
			}
		} else if(o instanceof Number) {
			Number otherNb = (Number) o;
			return Double.compare(this.doubleValue(), otherNb.doubleValue());
		} else {
			throw new IllegalArgumentException(o + " is not a number");
		}
	}
	
	@Override
    public boolean equals(Object obj) {
        // BigDecimal.equals is scale-sensitive, so 2.0 and 2.00 are unequal here even though
        // compareTo returns 0.
        return obj instanceof StrBigDecimal<?> && Objects.equals(bd, ((StrBigDecimal<?>)obj).bd);
    }

	@Override
    public int hashCode() {
        return Objects.hash(bd);
    }
	
	public abstract double doubleValueInUserDefinedUnit();
	
	public abstract String toStringWithoutUnitDescription();
	
	public abstract U getUnit();
	
	@Override
	public String toString() {
		return bd == null ? null : bd.toString();
	}
}

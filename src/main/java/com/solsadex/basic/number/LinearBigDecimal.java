/*
 * Holds a length stored in the internal unit and shows it in a display unit, which is the
 * instance's own or else the global default. It uses the shared linear formatter and appends the
 * unit description.
 */
package com.solsadex.basic.number;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.misc.NumberUtil.LinearUnit;
import com.solsadex.basic.misc.ValuesConstants;

public class LinearBigDecimal extends StrBigDecimal<NumberUtil.LinearUnit> {
	private LinearUnit linearUnit;
	
	public LinearBigDecimal(Object nb) {
		this(nb, null);
	}
	
	public LinearBigDecimal(Object nb, LinearUnit linearUnit) {
		super(nb);
		this.linearUnit = linearUnit;
	}
	
	@Override
	public LinearUnit getUnit() {
		return linearUnit == null ? UnitBaseInfos.getLinearUnit() : linearUnit;
	}

	@Override
	public String toStringWithoutUnitDescription() {	
		String result;
		if(ValuesConstants.isNull(doubleValue())) {
			result = "";
		} else {
			double value = doubleValueInUserDefinedUnit();
			result = UnitBaseInfos.getLinearFormatter(getUnit()).format(value);
		}
		return result;
	}
	
	@Override
	public String toString() {
		String resultWithoutUnitDesc = toStringWithoutUnitDescription();
		return resultWithoutUnitDesc.isEmpty() 
				? resultWithoutUnitDesc
				: resultWithoutUnitDesc + " " + getUnit().getDescription();
	}
	
	@Override
	public double doubleValueInUserDefinedUnit() {
		// The null sentinel from doubleValue is returned unscaled.
		if(doubleValue() == Double.MIN_VALUE) {
			return doubleValue();
		}
		// Example: a stored 2500, with internalUnit 1.0 and a unit factor of 1000, gives 2.5,
		// shown as "2.50" with two fraction digits.
		return doubleValue() * UnitBaseInfos.getInternalUnit() / getUnit().getConvertFactor();
	}
}

/*
 * Holds a ratio and shows it in a ratio unit, which is the instance's own or else the global
 * default. It divides by the unit's factor, formats with the shared ratio formatter and appends
 * the unit description.
 */
package com.solsadex.basic.number;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.misc.NumberUtil.RatioUnit;
import com.solsadex.basic.misc.ValuesConstants;

public class RatioBigDecimal extends StrBigDecimal<NumberUtil.RatioUnit> {
	private static final long serialVersionUID = 1L;
	private RatioUnit ratioUnit;
	
	public RatioBigDecimal(Object nb) {
		this(nb, null);
	}
	
	public RatioBigDecimal(Object nb, RatioUnit ratioUnit) {
		super(nb);
		this.ratioUnit = ratioUnit;
	}
		
	@Override
	public RatioUnit getUnit() {
		return ratioUnit == null ? UnitBaseInfos.getRatioUnit() : ratioUnit;
	}

	@Override
	public String toStringWithoutUnitDescription() {	
		String result;
		if(ValuesConstants.isNull(doubleValue())) {
			result = "";
		} else {
			double value = doubleValueInUserDefinedUnit();
			result = UnitBaseInfos.getRatioFormatter(getUnit()).format(value);
		}
		return result;
	}
	
	@Override
	public String toString() {
		String resultWithoutUnitDesc = toStringWithoutUnitDescription();
		return resultWithoutUnitDesc.isEmpty() ? "" : resultWithoutUnitDesc + " " + getUnit().getDescription();
	}

	@Override
	public double doubleValueInUserDefinedUnit() {
		// internalUnit is not applied; 0.25 with a unit factor of 0.01 gives 25, which a one-digit
		// formatter shows as "25.0".
		return doubleValue() / getUnit().getConvertFactor();
	}
}

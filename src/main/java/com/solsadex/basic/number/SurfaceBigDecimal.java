/*
 * Holds an area stored in the square of the internal unit and shows it in a surface unit, which is
 * the instance's own or else the global default. It uses the shared surface formatter and appends
 * the unit description.
 */
package com.solsadex.basic.number;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.misc.NumberUtil.SurfaceUnit;
import com.solsadex.basic.misc.ValuesConstants;

public class SurfaceBigDecimal extends StrBigDecimal<NumberUtil.SurfaceUnit> {
	private SurfaceUnit surfaceUnit;
	
	public SurfaceBigDecimal(Object nb) {
		this(nb, null);
	}
	
	public SurfaceBigDecimal(Object nb, SurfaceUnit surfaceUnit) {
		super(nb);
		this.surfaceUnit = surfaceUnit;
	}
	
	@Override
	public SurfaceUnit getUnit() {
		return surfaceUnit == null ? UnitBaseInfos.getSurfaceUnit() : surfaceUnit;
	}

	@Override
	public String toStringWithoutUnitDescription() {	
		String result;
		if(ValuesConstants.isNull(doubleValue())) {
			result = "";
		} else {
			double value = doubleValueInUserDefinedUnit();
			result = UnitBaseInfos.getSurfaceFormatter(getUnit()).format(value);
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
		// internalUnit is applied twice because area scales with its square: 3 with internalUnit
		// 10 and a unit factor of 100 gives 3 * 10 * 10 / 100 = 3.
		return doubleValue() * UnitBaseInfos.getInternalUnit() * UnitBaseInfos.getInternalUnit()
				/ getUnit().getConvertFactor();
	}
}

/*
 * Holds an angle and shows it in an angular unit by dividing by that unit's convert factor,
 * formatting with the shared angular formatter from UnitBaseInfos and appending the unit
 * description. If no unit was given, the global default is read on every call, so later
 * setAngularUnit changes affect existing instances.
 */
package com.solsadex.basic.number;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.misc.NumberUtil.AngularUnit;
import com.solsadex.basic.misc.ValuesConstants;

public class AngularBigDecimal extends StrBigDecimal<NumberUtil.AngularUnit> {
	private static final long serialVersionUID = 1L;
	private AngularUnit angularUnit;
	
	public AngularBigDecimal(Object nb) {
		this(nb, null);
	}
	
	public AngularBigDecimal(Object nb, AngularUnit angularUnit) {
		super(nb);
		this.angularUnit = angularUnit;
	}
		
	@Override
	public AngularUnit getUnit() {
		return angularUnit == null ? UnitBaseInfos.getAngularUnit() : angularUnit;
	}

	@Override
	public String toStringWithoutUnitDescription() {	
		String result;
		if(ValuesConstants.isNull(doubleValue())) {
			result = "";
		} else {
			double value = doubleValueInUserDefinedUnit();
			
			result = UnitBaseInfos.getAngluarFormatter(getUnit()).format(value);
		}
		return result;
	}
	
	@Override
	public String toString() {
		// An empty result from the null check is returned as is, so a missing value gets no unit
		// suffix.
		String resultWithoutUnitDesc = toStringWithoutUnitDescription();
		return resultWithoutUnitDesc.isEmpty() 
				? resultWithoutUnitDesc
				: resultWithoutUnitDesc + " " + getUnit().getDescription();
	}

	@Override
	public double doubleValueInUserDefinedUnit() {
		// No internalUnit scaling applies here; a stored 90 with a unit factor of 2 gives 45.
		return doubleValue() / getUnit().getConvertFactor();
	}
}

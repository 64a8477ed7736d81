/*
 * Holds a monetary amount, formatted with the currency formatter from UnitBaseInfos and with no
 * unit conversion or suffix.
 */
package com.solsadex.basic.number;

import com.solsadex.basic.misc.ValuesConstants;

public class CurrencyBigDecimal extends StrBigDecimal<Enum<?>> {
	public CurrencyBigDecimal(Object nb) {
		super(nb);
	}
	
	@Override
	public String toStringWithoutUnitDescription() {
		String result;
		if(ValuesConstants.isNull(doubleValue())) {
			result = "";
		} else {
			double value = doubleValueInUserDefinedUnit();
			result = UnitBaseInfos.getCurrencyFormatter().format(value);
		}
		return result;
	}
	
	@Override
	public Enum<?> getUnit() {
		// There is no unit, so toString falls back to the raw BigDecimal text from the base class.
		return null;
	}

	@Override
	public double doubleValueInUserDefinedUnit() {
		return doubleValue();
	}
}

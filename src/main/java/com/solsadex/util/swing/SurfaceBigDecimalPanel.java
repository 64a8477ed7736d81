/*
 * Amount-with-unit panel for surfaces: it fills the inherited unit combo with every SurfaceUnit
 * constant in declaration order, makes SurfaceBigDecimal values, and converts user-entered amounts
 * to the internal unit.
 */
package com.solsadex.util.swing;

import com.solsadex.basic.misc.NumberUtil.SurfaceUnit;
import com.solsadex.basic.number.StrBigDecimal;
import com.solsadex.basic.number.SurfaceBigDecimal;
import com.solsadex.basic.number.UnitBaseInfos;

public class SurfaceBigDecimalPanel extends BigDecimalWithUnitPanel<SurfaceUnit> {

	public SurfaceBigDecimalPanel() {
		for (SurfaceUnit unit : SurfaceUnit.values()) {
			unitCombo.addItem(unit);
		}
    }

	@Override
	public StrBigDecimal createStrBigDecimal (double valueInInternalUnit, SurfaceUnit userDefinedUnit) {
		return new SurfaceBigDecimal(valueInInternalUnit, userDefinedUnit);
	}

	@Override
	public double toInternalUnit(SurfaceUnit fromUnit, double valueInUserDefinedUnit) {
		// Double.MIN_VALUE is returned unconverted.
		if (valueInUserDefinedUnit == Double.MIN_VALUE) return valueInUserDefinedUnit;
		// Multiplies by the unit's factor and divides by the internal unit squared. For example,
		// value 2, factor 10, internal unit 5 gives 2 × 10 / 25 = 0.8.
		return valueInUserDefinedUnit * fromUnit.getConvertFactor() / (UnitBaseInfos.getInternalUnit() * UnitBaseInfos.getInternalUnit());
	}
}

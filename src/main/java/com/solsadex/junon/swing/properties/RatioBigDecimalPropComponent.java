/*
 * Editor for ratio values that lists every ratio unit and converts by the unit's factor alone.
 */
package com.solsadex.junon.swing.properties;

import com.solsadex.basic.misc.NumberUtil.RatioUnit;
import com.solsadex.basic.number.RatioBigDecimal;
import com.solsadex.basic.number.StrBigDecimal;

public class RatioBigDecimalPropComponent extends PropWithUnitComponent<RatioUnit> {
    private static final long serialVersionUID = 1L;

    public RatioBigDecimalPropComponent() {
        // Units appear in enum declaration order.
        for (RatioUnit unit : RatioUnit.values()) {
            unitCombo.addItem(unit);
        }
    }

    @Override
    public double toInternalUnit(RatioUnit fromUnit, double valueInUserDefinedUnit) {
        // No internal-unit scaling applies to ratios: with a factor of 0.01, a value of 50 becomes
        // 0.5.
        double valueInInternalUnit = valueInUserDefinedUnit * fromUnit.getConvertFactor();
        return valueInInternalUnit;
    }

    @Override
    public StrBigDecimal createStrBigDecimal(double valueInInternalUnit, RatioUnit userDefinedUnit) {
        return new RatioBigDecimal(valueInInternalUnit, userDefinedUnit);
    }
}

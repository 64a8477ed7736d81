/*
 * Fills the inherited unit combo with every linear unit and supplies the conversions the base
 * component needs: wrapping a value and unit into a LinearBigDecimal, and converting a
 * user-entered value into the internal unit.
 */
package com.solsadex.junon.swing.properties;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.number.LinearBigDecimal;
import com.solsadex.basic.number.StrBigDecimal;
import com.solsadex.basic.number.UnitBaseInfos;

/**
 * A Property component for {@link NumberUtil.LinearUnit} with corresponding
 * LinearBigDecimal.
 */
public class LinearBigDecimalPropComponent extends PropWithUnitComponent<NumberUtil.LinearUnit> {

    private static final long serialVersionUID = 1L;

    /**
     * constructor for LinearBigDecimalPropComponent.
     */
    public LinearBigDecimalPropComponent() {
        for (NumberUtil.LinearUnit unit : NumberUtil.LinearUnit.values()) {
            unitCombo.addItem(unit);
        }
    }

    @Override
    public StrBigDecimal createStrBigDecimal(double value, NumberUtil.LinearUnit userDefinedUnit) {
        return new LinearBigDecimal(value, userDefinedUnit);
    }

    @Override
    public double toInternalUnit(NumberUtil.LinearUnit userDefinedUnit, double valueInUserDefinedUnit) {
        // The unit's factor is applied and the result is divided by the global internal unit: 10
        // with a factor of 0.001 and an internal unit of 0.01 gives 10 × 0.001 / 0.01 = 1.
        double valueInInternalUnit = valueInUserDefinedUnit * userDefinedUnit.getConvertFactor() / UnitBaseInfos.getInternalUnit();
        return valueInInternalUnit;
    }
}

/*
 * Fills the inherited unit combo with every angular unit and supplies the two conversions the base
 * component needs: wrapping a value and unit into an AngularBigDecimal, and scaling a value into
 * the internal unit.
 */
package com.solsadex.junon.swing.properties;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.number.AngularBigDecimal;
import com.solsadex.basic.number.StrBigDecimal;

/**
 * A Property component for {@link NumberUtil.AngularUnit} with corresponding
 * AngularBigDecimal.
 */
public class AngularBigDecimalPropComponent extends PropWithUnitComponent<NumberUtil.AngularUnit> {

    private static final long serialVersionUID = 1L;

    /**
     * constructor for AngularBigDecimalPropComponent.
     */
    public AngularBigDecimalPropComponent() {
        // Units are added in the enum's declaration order, which becomes the order shown in the
        // combo.
        for (NumberUtil.AngularUnit unit : NumberUtil.AngularUnit.values()) {
            unitCombo.addItem(unit);
        }
    }

    @Override
    public StrBigDecimal createStrBigDecimal(double value, NumberUtil.AngularUnit userDefinedUnit) {
        return new AngularBigDecimal(Double.valueOf(value), userDefinedUnit);
    }

    @Override
    public double toInternalUnit(NumberUtil.AngularUnit userDefinedUnit, double valueInUserDefinedUnit) {
        // Only the unit's convert factor is applied: a factor of 2 turns 3 into 6.
        double valueInInternalUnit = valueInUserDefinedUnit * userDefinedUnit.getConvertFactor();
        return valueInInternalUnit;
    }

}

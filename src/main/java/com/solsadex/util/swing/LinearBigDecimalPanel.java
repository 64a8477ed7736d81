package com.solsadex.util.swing;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.number.LinearBigDecimal;
import com.solsadex.basic.number.StrBigDecimal;
import com.solsadex.basic.number.UnitBaseInfos;

/**
 * This class implements a panel for a linear {@link StrBigDecimal} field with a unit.
 *
 */
@SuppressWarnings("serial")
public class LinearBigDecimalPanel extends BigDecimalWithUnitPanel<NumberUtil.LinearUnit> {

    public LinearBigDecimalPanel() {
        // Fill the combo with the values of the enumeration
        for (final NumberUtil.LinearUnit unit : NumberUtil.LinearUnit.values()) {
            // Units are listed in the enum's declaration order.
            this.unitCombo.addItem(unit);
        }
    }

    @Override
    public StrBigDecimal createStrBigDecimal(final double valueInInternalUnit, final NumberUtil.LinearUnit userDefinedUnit) {
        return new LinearBigDecimal(valueInInternalUnit, userDefinedUnit);
    }

    @Override
    public double toInternalUnit(final NumberUtil.LinearUnit fromUnit, final double valueInUserDefinedUnit) {
        // Double.MIN_VALUE is returned unchanged, not scaled.
        if (valueInUserDefinedUnit == Double.MIN_VALUE) {
            return valueInUserDefinedUnit;
        } else {
            // Value times unit factor divided by internal unit, e.g. factor 10 and internal unit 1
            // turn 2.5 into 25.
            return valueInUserDefinedUnit * fromUnit.getConvertFactor() / UnitBaseInfos.getInternalUnit();
        }
    }
}

/*
 * Editor for volume values that lists every volume unit and builds volume numbers from
 * internal-unit values.
 */
package com.solsadex.junon.swing.properties;

import com.solsadex.basic.misc.NumberUtil.VolumeUnit;
import com.solsadex.basic.number.StrBigDecimal;
import com.solsadex.basic.number.UnitBaseInfos;
import com.solsadex.basic.number.VolumeBigDecimal;

public class VolumeBigDecimalPropEditor extends PropWithUnitComponent<VolumeUnit> {
    public VolumeBigDecimalPropEditor() {
        for (VolumeUnit unit : VolumeUnit.values()) {
            unitCombo.addItem(unit);
        }
    }

    @Override
    public double toInternalUnit(VolumeUnit fromUnit, double valueInUserDefinedUnit) {
        // Divides by the internal unit cubed for the three length dimensions: with factor 1 and an
        // internal unit of 10, a value of 5000 becomes 5000 / 1000 = 5.
        double valueInInternalUnit = valueInUserDefinedUnit * fromUnit.getConvertFactor() / (UnitBaseInfos.getInternalUnit() * UnitBaseInfos.getInternalUnit() * UnitBaseInfos.getInternalUnit());
        return valueInInternalUnit;
    }

    @Override
    public StrBigDecimal createStrBigDecimal(double valueInInternalUnit, VolumeUnit userDefinedUnit) {
        return new VolumeBigDecimal(valueInInternalUnit, userDefinedUnit);
    }
}

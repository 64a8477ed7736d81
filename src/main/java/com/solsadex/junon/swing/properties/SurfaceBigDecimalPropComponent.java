/*
 * Editor for surface values that lists every surface unit and builds surface numbers from
 * internal-unit values.
 */
package com.solsadex.junon.swing.properties;

import com.solsadex.basic.misc.NumberUtil.SurfaceUnit;
import com.solsadex.basic.number.StrBigDecimal;
import com.solsadex.basic.number.SurfaceBigDecimal;
import com.solsadex.basic.number.UnitBaseInfos;

public class SurfaceBigDecimalPropComponent extends PropWithUnitComponent<SurfaceUnit> {
    private static final long serialVersionUID = 1L;

    public SurfaceBigDecimalPropComponent() {
        for (SurfaceUnit unit : SurfaceUnit.values()) {
            unitCombo.addItem(unit);
        }
    }

    @Override
    public double toInternalUnit(SurfaceUnit fromUnit, double valueInUserDefinedUnit) {
        // Divides by the internal unit squared for the two length dimensions of a surface: with
        // factor 1 and an internal unit of 10, a value of 300 becomes 300 / 100 = 3.
        double valueInInternalUnit = valueInUserDefinedUnit * fromUnit.getConvertFactor() / (UnitBaseInfos.getInternalUnit() * UnitBaseInfos.getInternalUnit());
        return valueInInternalUnit;
    }

    @Override
    public StrBigDecimal createStrBigDecimal(double valueInInternalUnit, SurfaceUnit userDefinedUnit) {
        return new SurfaceBigDecimal(valueInInternalUnit, userDefinedUnit);
    }
}

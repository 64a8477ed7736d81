/*
 * Holds a volume stored in the cube of the internal unit and shows it in a volume unit, which is
 * the instance's own or else the global default. It uses the shared volume formatter and appends
 * the unit description.
 */
package com.solsadex.basic.number;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.misc.NumberUtil.VolumeUnit;
import com.solsadex.basic.misc.ValuesConstants;

public class VolumeBigDecimal extends StrBigDecimal<NumberUtil.VolumeUnit> {
	private VolumeUnit volumeUnit;
	
	public VolumeBigDecimal(Object nb) {
		this(nb, null);
	}
	
	public VolumeBigDecimal(Object nb, VolumeUnit volumeUnit) {
		super(nb);
		this.volumeUnit = volumeUnit;
	}
	
	@Override
	public VolumeUnit getUnit() {
		return volumeUnit == null ? UnitBaseInfos.getVolumeUnit() : volumeUnit;
	}

	@Override
	public String toStringWithoutUnitDescription() {	
		String result;
		if(ValuesConstants.isNull(doubleValue())) {
			result = "";
		} else {
			double value = doubleValueInUserDefinedUnit();
			result = UnitBaseInfos.getVolumeFormatter(getUnit()).format(value);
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
		// internalUnit is cubed because volume scales with its third power: 2 with internalUnit 10
		// and a unit factor of 1000 gives 2 * 1000 / 1000 = 2.
		return doubleValue() * UnitBaseInfos.getInternalUnit() * UnitBaseInfos.getInternalUnit() * UnitBaseInfos.getInternalUnit()
				/ getUnit().getConvertFactor();
	}
}

/*
 * Checks how the BigDecimal wrapper classes print values through the static settings in
 * UnitBaseInfos: locale, internal unit, chosen linear unit and its digit count. Because these
 * settings are global, the test sets English and resets them first. The AfterEach method restores
 * the saved locale and resets everything, so a failure cannot leave inch or centimetre settings
 * for other tests.
 */
package com.solsadex.basic.number;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solsadex.basic.misc.NumberUtil.AngularUnit;
import com.solsadex.basic.misc.NumberUtil.LinearUnit;
import com.solsadex.basic.misc.NumberUtil.RatioUnit;
import com.solsadex.basic.misc.NumberUtil.SurfaceUnit;
import com.solsadex.basic.misc.NumberUtil.VolumeUnit;
import com.solsadex.basic.misc.ValuesConstants;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UnitBaseInfosTest {

	/**
	 * Captured when the test instance is created, before the test changes the locale.
	 */
	private final Locale saved = Locale.getDefault();

	@AfterEach
	void restore() {
		UnitBaseInfos.setLocale(saved);
		UnitBaseInfos.resetAll();
	}

	@Test
	void numbersAreShownInTheUserUnitWithItsDigits() {
		UnitBaseInfos.setLocale(Locale.ENGLISH);
		UnitBaseInfos.resetAll();

		// The value is in the internal unit, mm here, and the second argument chooses the display
		// unit. So 123.45 mm is 12.345 cm, printed as 12.35 cm.
		assertEquals("1,234.50 mm", new LinearBigDecimal(1234.5).toString());
		assertEquals("12.35 cm", new LinearBigDecimal(123.45, LinearUnit.CM).toString());
		UnitBaseInfos.setInternalUnit(10.0); // internal unit = cm
		// With internal values in cm, 100 prints as 1.00 m, and surfaces and volumes use the
		// squared and cubed unit. It must go back to 1.0 before the inch checks.
		assertEquals("1.00 m", new LinearBigDecimal(100, LinearUnit.M).toString());
		assertEquals("2.00 cm\u00b2", new SurfaceBigDecimal(2, SurfaceUnit.CM2).toString());
		assertEquals("3.00 cm\u00b3", new VolumeBigDecimal(3, VolumeUnit.CM3).toString());
		UnitBaseInfos.setInternalUnit(1.0);

		UnitBaseInfos.setLinearUnit(LinearUnit.INCH);
		UnitBaseInfos.setLinearMaximumFractionDigits(LinearUnit.INCH, 1);
		// 50.8 mm is 2 inches and prints with the one digit set above.
		// doubleValueInUserDefinedUnit returns the same converted number.
		assertEquals("2.0 in", new LinearBigDecimal(50.8).toString());
		assertEquals(2.0, new LinearBigDecimal(50.8).doubleValueInUserDefinedUnit(), 1e-9);

		assertEquals("180.00 \u00b0", new AngularBigDecimal(180).toString());
		// 180 shown in radians is pi, printed as 3.14. A ratio of 12.5 percent is 125 per mille.
		assertEquals("3.14 rad", new AngularBigDecimal(180, AngularUnit.RADIAN).toString());
		assertEquals("12.5 %", new RatioBigDecimal(12.5).toString(), "percent keeps one digit");
		assertEquals("125.00 \u2030", new RatioBigDecimal(12.5, RatioUnit.PER_MILLE).toString());
		assertEquals("1,234.57", new CurrencyBigDecimal("1234.567").toStringWithoutUnitDescription());

		// Both null and the NULL_DOUBLE marker print as an empty string.
		assertEquals("", new LinearBigDecimal(null).toString());
		assertEquals("", new LinearBigDecimal(ValuesConstants.NULL_DOUBLE).toString());
		// compareTo works by value across wrapper types, so 1 against 2 gives -1 even though one
		// is linear and one is a surface.
		assertEquals(-1, new LinearBigDecimal(1).compareTo(new SurfaceBigDecimal(2)));
	}
}

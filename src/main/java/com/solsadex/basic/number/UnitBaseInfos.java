/*
 * Keeps process-wide display settings for the number classes: the locale, the internal unit, a
 * default unit per kind of quantity, fraction-digit counts with per-unit overrides, and one lazily
 * built NumberFormat per kind. Each formatter getter resets its cached instance's fraction digits
 * before returning it. That one object is therefore shared by every unit of its kind and should be
 * used before the next getter call of that kind. setLocale drops the cached formatters so they are
 * rebuilt for the new locale; all state is static and unsynchronized.
 */
package com.solsadex.basic.number;

import com.solsadex.basic.misc.NumberUtil.AngularUnit;
import com.solsadex.basic.misc.NumberUtil.LinearUnit;
import com.solsadex.basic.misc.NumberUtil.RatioUnit;
import com.solsadex.basic.misc.NumberUtil.SurfaceUnit;
import com.solsadex.basic.misc.NumberUtil.VolumeUnit;

import java.text.NumberFormat;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class UnitBaseInfos {
	/**
	 * Read once at class load; it follows the JVM default only through setLocale or resetAll.
	 */
	private static Locale locale = Locale.getDefault();
	
	/**
	 * Scale between stored values and base units: linear values multiply by it once, surface
	 * values twice and volume values three times, before dividing by the display unit's factor.
	 */
	private static double internalUnit = 1.0;
	
	/**
	 * Fallback digit count for any unit without an override; PERCENT has its own fallback of one.
	 */
	private static int maximumFractionDigits = 2;
	/**
	 * Used only by the currency formatter and not restored by resetAll.
	 */
	private static int currencyMaximumFractionDigits = 2;
	
	/**
	 * Per-unit overrides; a unit missing from its map uses maximumFractionDigits.
	 */
	private static final Map<LinearUnit, Integer> LINEAR_MAXIMUM_FRACTION_DIGITS_MAP = new EnumMap<>(LinearUnit.class);
	private static final Map<SurfaceUnit, Integer> SURFACE_MAXIMUM_FRACTION_DIGITS_MAP = new EnumMap<>(SurfaceUnit.class);
	private static final Map<VolumeUnit, Integer> VOLUME_MAXIMUM_FRACTION_DIGITS_MAP = new EnumMap<>(VolumeUnit.class);
	private static final Map<AngularUnit, Integer> ANGULAR_MAXIMUM_FRACTION_DIGITS_MAP = new EnumMap<>(AngularUnit.class);
	private static final Map<RatioUnit, Integer> RATIO_MAXIMUM_FRACTION_DIGITS_MAP = new EnumMap<>(RatioUnit.class);
	
	/**
	 * Used by the number classes whenever an instance has no unit of its own, and read on each
	 * format call.
	 */
	private static LinearUnit linearUnit = LinearUnit.MM;
	private static SurfaceUnit surfaceUnit = SurfaceUnit.MM2;
	private static VolumeUnit volumeUnit = VolumeUnit.MM3;
	private static AngularUnit angularUnit = AngularUnit.DEGREE;
	private static RatioUnit ratioUnit = RatioUnit.PERCENT;
	
	/**
	 * Built on first request and cleared by setLocale; null means not yet built for the current
	 * locale.
	 */
	private static NumberFormat numberFormatter;
	private static NumberFormat ratioFormatter;
	private static NumberFormat linearFormatter;
	private static NumberFormat surfaceFormatter;
	private static NumberFormat volumeFormatter;
	private static NumberFormat angluarFormatter;
	private static NumberFormat currencyFormatter;
	
	
	public static Locale getLocale() {
		return locale;
	}

	/**
	 * Also changes the JVM default locale, which getNumberFormatter reads; clearing the caches
	 * makes each formatter be rebuilt with the new locale on its next request.
	 */
	public static void setLocale(Locale locale) {
		UnitBaseInfos.locale = locale;
		Locale.setDefault(locale);
		numberFormatter = null;
		ratioFormatter = null;
		linearFormatter = null;
		surfaceFormatter = null;
		volumeFormatter = null;
		angluarFormatter = null;
		currencyFormatter = null;
	}
	
	/**
	 * EnumMap rejects a null unit with NullPointerException.
	 */
	public static void setLinearMaximumFractionDigits(LinearUnit unit, int newValue) {
		LINEAR_MAXIMUM_FRACTION_DIGITS_MAP.put(unit, newValue);
	}
	
	public static void setSurfaceMaximumFractionDigits(SurfaceUnit unit, int newValue) {
		SURFACE_MAXIMUM_FRACTION_DIGITS_MAP.put(unit, newValue);
	}
	
	public static void setVolumeMaximumFractionDigits(VolumeUnit unit, int newValue) {
		VOLUME_MAXIMUM_FRACTION_DIGITS_MAP.put(unit, newValue);
	}
	
	public static void setAngularMaximumFractionDigits(AngularUnit unit, int newValue) {
		ANGULAR_MAXIMUM_FRACTION_DIGITS_MAP.put(unit, newValue);
	}
	
	public static void setRatioMaximumFractionDigits(RatioUnit unit, int newValue) {
		RATIO_MAXIMUM_FRACTION_DIGITS_MAP.put(unit, newValue);
	}

	public static void setLinearUnit(LinearUnit newValue) {
		linearUnit = newValue;
	}

	public static void setSurfaceUnit(SurfaceUnit newValue) {
		surfaceUnit = newValue;
	}

	public static void setVolumeUnit(VolumeUnit newValue) {
		volumeUnit = newValue;
	}

	public static void setAngularUnit(AngularUnit newValue) {
		angularUnit = newValue;
	}
	
	public static void setRatioUnit(RatioUnit newValue) {
		ratioUnit = newValue;
	}

	public static void setMaximumFractionDigits(int newValue) {
		maximumFractionDigits = newValue;
	}
	
	public static void setCurrencyMaximumFractionDigits(int newValue) {
		currencyMaximumFractionDigits = newValue;
	}

	public static void setInternalUnit(double newValue) {
		internalUnit = newValue;
	}
	
	/**
	 * Cached formatters and the currency digit count are not reset, so the formatters keep the
	 * locale they were built with until setLocale is called.
	 */
	public static void resetAll() {
		locale = Locale.getDefault();
		
		internalUnit = 1.0;
		
		maximumFractionDigits = 2;
		
		LINEAR_MAXIMUM_FRACTION_DIGITS_MAP.clear();
		SURFACE_MAXIMUM_FRACTION_DIGITS_MAP.clear();
		VOLUME_MAXIMUM_FRACTION_DIGITS_MAP.clear();
		ANGULAR_MAXIMUM_FRACTION_DIGITS_MAP.clear();
		RATIO_MAXIMUM_FRACTION_DIGITS_MAP.clear();
		
		linearUnit = LinearUnit.MM;
		surfaceUnit = SurfaceUnit.MM2;
		volumeUnit = VolumeUnit.MM3;
		angularUnit = AngularUnit.DEGREE;
		ratioUnit = RatioUnit.PERCENT;
	}
	
	public static double getInternalUnit() {
		return internalUnit;
	}

	public static int getMaximumFractionDigits() {
		return maximumFractionDigits;
	}
	
	public static int getCurrencyMaximumFractionDigits() {
		return currencyMaximumFractionDigits;
	}

	/**
	 * containsKey is checked first, because get returns null for a missing key and unboxing that
	 * null would throw.
	 */
	public static int getLinearMaximumFractionDigits(LinearUnit unit) {
		if(LINEAR_MAXIMUM_FRACTION_DIGITS_MAP.containsKey(unit)) {
			return LINEAR_MAXIMUM_FRACTION_DIGITS_MAP.get(unit);
		} else {
			return maximumFractionDigits;
		}	
	}
	
	public static int getSurfaceMaximumFractionDigits(SurfaceUnit unit) {
		if(SURFACE_MAXIMUM_FRACTION_DIGITS_MAP.containsKey(unit)) {
			return SURFACE_MAXIMUM_FRACTION_DIGITS_MAP.get(unit);
		} else {
			return maximumFractionDigits;
		}	
	}
	
	public static int getVolumeMaximumFractionDigits(VolumeUnit unit) {
		if(VOLUME_MAXIMUM_FRACTION_DIGITS_MAP.containsKey(unit)) {
			return VOLUME_MAXIMUM_FRACTION_DIGITS_MAP.get(unit);
		} else {
			return maximumFractionDigits;
		}	
	}
	
	public static int getAngularMaximumFractionDigits(AngularUnit unit) {
		if(ANGULAR_MAXIMUM_FRACTION_DIGITS_MAP.containsKey(unit)) {
			return ANGULAR_MAXIMUM_FRACTION_DIGITS_MAP.get(unit);
		} else {
			return maximumFractionDigits;
		}	
	}
	
	public static int getRatioMaximumFractionDigits(RatioUnit unit) {
		if(RATIO_MAXIMUM_FRACTION_DIGITS_MAP.containsKey(unit)) {
			return RATIO_MAXIMUM_FRACTION_DIGITS_MAP.get(unit);
		} else if(unit == RatioUnit.PERCENT) {
			return 1;
		} else {
			return maximumFractionDigits;
		}	
	}

	public static LinearUnit getLinearUnit() {
		return linearUnit;
	}

	public static SurfaceUnit getSurfaceUnit() {
		return surfaceUnit;
	}

	public static VolumeUnit getVolumeUnit() {
		return volumeUnit;
	}
	
	public static AngularUnit getAngularUnit() {
		return angularUnit;
	}
	
	public static RatioUnit getRatioUnit() {
		return ratioUnit;
	}
	
	public static NumberFormat getNumberFormatter() {
		if(numberFormatter == null) {
			// Reads the JVM default locale rather than the stored one; setLocale keeps the two
			// aligned.
			numberFormatter = NumberFormat.getInstance(Locale.getDefault());
		}
		// Maximum and minimum are equal, which fixes the number of decimals: with 2, 2.5 formats
		// as "2.50", and 2.456 rounds half-even to "2.46".
		numberFormatter.setMaximumFractionDigits(getMaximumFractionDigits());
		numberFormatter.setMinimumFractionDigits(getMaximumFractionDigits());
		return numberFormatter;
	}
	
	public static NumberFormat getPercentageFormatter() {
		// Shares the cached ratio formatter, so it also reconfigures that formatter's digits.
		return getRatioFormatter(RatioUnit.PERCENT);
	}
	
	public static NumberFormat getRatioFormatter(RatioUnit unit) {
		if(ratioFormatter == null) {
			ratioFormatter = NumberFormat.getInstance(getLocale());
		}
		ratioFormatter.setMaximumFractionDigits(getRatioMaximumFractionDigits(unit));
		ratioFormatter.setMinimumFractionDigits(getRatioMaximumFractionDigits(unit));
		return ratioFormatter;
	}
	
	public static NumberFormat getLinearFormatter(LinearUnit unit) {
		if(linearFormatter == null) {
			linearFormatter = NumberFormat.getInstance(getLocale());
		}
		
		// Reconfigured on every call because one instance serves all linear units; a reference
		// kept from an earlier call now uses this unit's digit count.
		linearFormatter.setMaximumFractionDigits(getLinearMaximumFractionDigits(unit));
		linearFormatter.setMinimumFractionDigits(getLinearMaximumFractionDigits(unit));
		return linearFormatter;
	}
	
	public static NumberFormat getSurfaceFormatter(SurfaceUnit unit) {
		if(surfaceFormatter == null) {
			surfaceFormatter = NumberFormat.getInstance(getLocale());
		}
		
		surfaceFormatter.setMaximumFractionDigits(getSurfaceMaximumFractionDigits(unit));
		surfaceFormatter.setMinimumFractionDigits(getSurfaceMaximumFractionDigits(unit));
		return surfaceFormatter;
	}
	
	public static NumberFormat getVolumeFormatter(VolumeUnit unit) {
		if(volumeFormatter == null) {
			volumeFormatter = NumberFormat.getInstance(getLocale());
		}
		volumeFormatter.setMaximumFractionDigits(getVolumeMaximumFractionDigits(unit));
		volumeFormatter.setMinimumFractionDigits(getVolumeMaximumFractionDigits(unit));
		return volumeFormatter;
	}
	
	public static NumberFormat getAngluarFormatter(AngularUnit unit) {
		if(angluarFormatter == null) {
			angluarFormatter = NumberFormat.getInstance(getLocale());
		}
		angluarFormatter.setMaximumFractionDigits(getAngularMaximumFractionDigits(unit));
		angluarFormatter.setMinimumFractionDigits(getAngularMaximumFractionDigits(unit));
		return angluarFormatter;
	}
	
	public static NumberFormat getCurrencyFormatter() {
		if(currencyFormatter == null) {
			currencyFormatter = NumberFormat.getInstance(getLocale());
		}
		
		// Digits come only from the currency count, with no per-unit overrides.
		currencyFormatter.setMaximumFractionDigits(getCurrencyMaximumFractionDigits());
		currencyFormatter.setMinimumFractionDigits(getCurrencyMaximumFractionDigits());
		return currencyFormatter;
	}
	
	private UnitBaseInfos() {}
}

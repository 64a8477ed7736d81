/*
 * Holds a file-size search criterion: a Type, minimum and maximum byte sizes, and optional text.
 * Types EMPTY to GIGANTIC carry fixed bounds and a dictionary key, and the rest only name a
 * comparison. Long.MIN_VALUE is what the code passes for a bound it leaves unset. The main
 * constructor clears the type to null when ValuesConstants.isNull rejects a bound the type needs,
 * so callers must test getType for null.
 */
package com.solsadex.basic.misc;

import java.io.Serializable;

@SuppressWarnings("InconsistentCapitalization")
public class FileSizeRange implements Serializable {

	public enum	Type {
		/**
		 * Bounds are bytes at 1024 per kilobyte, so SMALL spans 10240 to 102400, and GIGANTIC's
		 * upper bound is Long.MIN_VALUE.
		 */
		EMPTY				(true,		0L,								0L,								"FileSize.Empty"),
		TINY				(true,		0L,								10l * 1024l,					"FileSize.Tiny"),
		SMALL				(true,		10l * 1024l,					100l * 1024l,					"FileSize.Small"),
		MEDIUM				(true,		100l * 1024l,					1024l * 1024l,					"FileSize.Medium"),
		LARGE				(true,		1024l * 1024l,					16l * 1024l * 1024l,			"FileSize.Large"),
		HUGE				(true,		16l * 1024l * 1024l,			128l * 1024l * 1024l,			"FileSize.Huge"),
		GIGANTIC			(true,		128l * 1024l * 1024l,			Long.MIN_VALUE,					"FileSize.Gigantic"),
		FREE_TEXT			(false),
		EQUALS				(false),
		INFERIOR			(false),
		SUPERIOR			(false),
		INFERIOR_OR_EQUALS	(false),
		SUPERIOR_OR_EQUALS	(false),
		BETWEEN				(false);

		Type(boolean withPredefinedValues, long minValue, long maxValue, String dicDescription) {
			this.withPredefinedValues = withPredefinedValues;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.dicDescription = dicDescription;
		}
		Type(boolean withPredefinedValues) {
			this.withPredefinedValues = withPredefinedValues;
			this.minValue = Long.MIN_VALUE;
			this.maxValue = Long.MIN_VALUE;
			this.dicDescription = null;
		}
		public boolean getWithPredefinedValues() {
			return withPredefinedValues;
		}
		public long getMinValue() {
			return minValue;
		}
		public long getMaxValue() {
			return maxValue;
		}
		public String getDicDescription() {
			return dicDescription;
		}
		public String getPredefinedValues() {
			if (!withPredefinedValues) return null;
			// EMPTY, with both bounds 0, takes the single-value form. GIGANTIC gets the '>' form
			// only if ValuesConstants.isNull accepts its Long.MIN_VALUE maximum.
			if (minValue == maxValue)					return "(" + StringUtil.fileSizeToString(minValue) + ")";
			if (ValuesConstants.isNull(maxValue))		return "(>" + StringUtil.fileSizeToString(minValue) + ")";
			if (ValuesConstants.isNull(minValue))		return "(<" + StringUtil.fileSizeToString(maxValue) + ")";
			return "(" + StringUtil.fileSizeToString(minValue) + " - " + StringUtil.fileSizeToString(maxValue) + ")";
		}


		private boolean withPredefinedValues = false;
		private long minValue = Long.MIN_VALUE;
		private long maxValue = Long.MIN_VALUE;
		private final String dicDescription;
	}

	public FileSizeRange(String text, Type type, long fileSize) {
		this(text, type, fileSize, Long.MIN_VALUE);
	}

	public FileSizeRange(long minFileSize, long maxFileSize) {
		this(null, Type.BETWEEN, minFileSize, maxFileSize);
	}

	public FileSizeRange(Type type) {
		// Comparison types pass a null type and unset bounds, so the range ends with a null type;
		// only predefined types keep theirs.
		this(null, type.getWithPredefinedValues() ? type : null,
			 	type.getWithPredefinedValues() ? type.getMinValue() : Long.MIN_VALUE,
			 	type.getWithPredefinedValues() ? type.getMaxValue() : Long.MIN_VALUE);
	}

	public FileSizeRange(String text, Type type, long minFileSize, long maxFileSize) {
		this.text = text;
		this.type = type;
		this.minFileSize = minFileSize;
		this.maxFileSize = maxFileSize;
		// BETWEEN needs both bounds. Every other type except FREE_TEXT needs the minimum, which
		// also holds a single-value size, so getFileSize returns it.
		if (type == Type.BETWEEN) {
			if (ValuesConstants.isNull(minFileSize) || ValuesConstants.isNull(maxFileSize)) this.type = null;
		}
		else {
			if (type != Type.FREE_TEXT) {
				if (ValuesConstants.isNull(minFileSize)) this.type = null;
			}
		}
	}

	public Type getType() {
		return type;
	}

	public long getFileSize() {
		return minFileSize;
	}

	public long getMinFileSize() {
		return minFileSize;
	}

	public long getMaxFileSize() {
		return maxFileSize;
	}

	public String getText() {
		return text;
	}

	private Type type;
	private long minFileSize;
	private long maxFileSize;
	private final String text;

}

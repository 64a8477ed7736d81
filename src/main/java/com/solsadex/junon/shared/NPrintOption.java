package com.solsadex.junon.shared;

/**
 * Printing parameter : zone to print, scale factor, fill pattern to print.
 *
 */
public class NPrintOption {

	private String printerName;
	private PrintZone printZone;
	/**
	 * Until set, scaleFactor is 0.0, fillingIntensity is 0 and printZone is null. No setter checks
	 * its range.
	 */
	private float scaleFactor;
	private int fillingIntensity;

	public PrintZone getPrintZone() {
		return printZone;
	}

	public void setPrintZone(PrintZone printZone) {
		this.printZone = printZone;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public int getFillingIntensity() {
		return fillingIntensity;
	}

	public void setFillingIntensity(int fillingIntensity) {
		this.fillingIntensity = fillingIntensity;
	}

	public boolean is2PointsZone() {
		// When printZone is null, all three zone predicates return false.
		return printZone != null && printZone == PrintZone.TWO_POINTS;
	}

	public boolean isWindowZone() {
		return printZone != null && printZone == PrintZone.WINDOW;
	}

	public boolean isFrameZone() {
		return printZone != null && printZone == PrintZone.BY_FRAME;
	}

	/**
	 * Enumeration concerning the zone to print.
	 */
	public static enum PrintZone {

		/** Printing of visible zone between two selected points in a viewport. */
		TWO_POINTS,
		/** Printing of the current window. */
		WINDOW,
		/** Printing of the area limited to a frame. */
		BY_FRAME
	}

}

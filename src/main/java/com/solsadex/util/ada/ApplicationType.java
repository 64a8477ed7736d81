package com.solsadex.util.ada;

import com.solsadex.util.IconKey;

/**
 * Application types selectable by name. The constructor appends a fixed suffix to every display
 * name, so the shown labels are never the raw strings below.
 */
public enum ApplicationType {
	/** The application is external
	 */
	EXTERNAL("External"),
	/** The application that display a form test
	 */
	DLG_TEST("Dialog test"),
	/** A test application (Hi)
	 */
	HI_TEST("Test (Hi)"),
	/** The application is Cdb2xxx
	 */
	CDB2XXX("Cdb2xxx"),
	/** The application is Solsadex LT 2D
	 */
	CADWINLT("Solsadex LT"),
	/** The application is Solsadex 2D
	 */
	SOLSADEX("Solsadex"),
	/** The application is Solsadex 2D DM
	 */
	CADWINDM("RCS CV DM", IconKey.RCSDM_CADVIEWER),
	/** The application is Fabric Manager
	 */
	CADWINFM("Solsadex FM"),
	/** The application is Cad RCS 2D
	 */
	RCS2D("RCS 2D"),
	/** The application is Cad RCS 3D
	 */
	RCS3D("RCS 3D"),
	/** The application is Cad RCS Sole
	 */
	RCSSOLE("RCS Sole"),
	/** The application is Cad RCS SL
	 */
	RCSSL("RCS SL"),
	/** The application is Cad RCS cut
	 */
	RCSCUT("RCS Cut"),
	/** The application is Cad RCS XXL
	 */
	RCSXXL("RCS XXL"),
	/** The application is Cad RCS 2D DM
	 */
	RCS2DDM("RCS 2D DM", IconKey.RCS2DDM),
	/** The application is Cad RCS 3D DM
	 */
	RCS3DDM("RCS 3D DM", IconKey.RCS3DDM),
	/** The application is Cad RCS Sole DM
	 */
	RCSSOLDM("RCS Sole DM", IconKey.RCSSOLDM),
	/** The application is Cad RCS SL DM
	 */
	RCSSLDM("RCS SL DM", IconKey.RCSSLDM),
	/** The application is Cad RCS Cut DM
	 */
	RCSCUTDM("RCS Cut DM", IconKey.RCSCUTDM),
	/** The application is Cad XXL DM
	 */
	RCSXXLDM("RCS XXL DM", IconKey.RCSXXLDM);

	private final String displayName;
	private final IconKey iconKey;

	/**
	 * Every display name gets the suffix. iconKey may be null.
	 */
	ApplicationType(String displayName, IconKey iconKey) {
		this.displayName=displayName+" 2020";
		this.iconKey=iconKey;
	}
	/**
	 * Used by entries without a dedicated icon, for which getApplicationIcon returns null.
	 */
	ApplicationType(String displayName) {
		this(displayName, null);
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public IconKey getApplicationIcon() {
		return iconKey;
	}
	/**
	 * Compares with the constant name, not the display name. The match is case-sensitive, and null
	 * gives false.
	 */
	public boolean isApplication(String adaApplication) {
		return this.name().equals(adaApplication);
	}
}

package com.solsadex.util.swing;

import javax.swing.DefaultListModel;

/**
 * One named bar of a {@link QuickLaunchBarModel}: its name and its items.
 */
public class BarModel extends DefaultListModel<Object> {

	/**
	 * Renaming fires no list data event.
	 */
	private String name;

	public BarModel(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}
}

/*
 * Static helpers that mark Swing fields as mandatory (bold font, plus a localized tooltip on
 * labels) or advised (a distinct foreground colour and a localized tooltip); the private
 * constructor keeps the class from being instantiated.
 */
package com.solsadex.util;

import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.RendererConstants;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class SpecificDisplay {
	
	public static void setMandatoryLook (JLabel jLabel) {
		jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
		jLabel.setToolTipText(BasicPluginManagement.getInstance()
				.getString("Obligatory"));
	}

	/**
	 * The bold font comes from the look-and-feel's default titled-border font, not from the
	 * border's current font, so any custom title font is replaced.
	 */
	public static void setMandatoryLook (TitledBorder titledBorder) {
		titledBorder.setTitleFont(UIManager.getFont("TitledBorder.font")
				.deriveFont(Font.BOLD));
	}
	
	public static void setAdvisedLook (JLabel jLabel) {
		jLabel.setForeground(RendererConstants.getAdvisedLookForegroundColor());
		jLabel.setToolTipText(BasicPluginManagement.getInstance()
				.getString("advised_field"));
	}
	
	private SpecificDisplay () { }
}

/*
 * Shows a modal-less wait dialog holding a progress bar and a one-line message under a parent
 * frame. Its mode is set by maxProgression: when ValuesConstants.isNull reports it as null the bar
 * is indeterminate, otherwise it fills from 0 up to that maximum and shows its percentage string.
 * initComponents builds the layout and applies the starting mode. setMaxProgression can switch the
 * mode later, and setProgression and incrementProgression then move the bar only while a maximum
 * is set.
 */
package com.solsadex.util.swing;

import com.solsadex.basic.misc.ValuesConstants;
import com.solsadex.util.WindowUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class SimpleWaitDialog extends JDialog {

	/**
	 * Shared by every dialog built after setImages is called; dialogs already built keep their
	 * icons.
	 */
	private static List<? extends Image> images;
	public static void setImages(List<? extends Image> images) {
		SimpleWaitDialog.images = images;
	}

	private final JLabel jLabelMsg= new JLabel();
	private JProgressBar jProgressBar1;
	private long maxProgression;
	
	public SimpleWaitDialog(Frame parent, String title, String inProgress, long maxProgression) {
		super (parent);
		this.maxProgression = maxProgression;
		// A null title falls back to the progress message, so the window bar is never left blank.
		initComponents (title == null ? inProgress : title, inProgress);
		// Runs after initComponents has called pack, so the dialog already has its final size when
		// centred.
		WindowUtil.centerScreen(this);
		jProgressBar1.setIndeterminate(ValuesConstants.isNull(maxProgression));
		if (images != null) {
			super.setIconImages (images);
		}
	}

	/**
	 * Ignored in indeterminate mode; otherwise the long is narrowed to int, matching the int
	 * maximum set on the bar.
	 */
	public void setProgression(long progression) {
		if (! ValuesConstants.isNull(maxProgression)) {
			jProgressBar1.setValue ((int)progression);
		}
	}
	
	/**
	 * Repeats the mode switch done in initComponents, so the bar can change between indeterminate
	 * and determinate after the dialog is shown.
	 */
	public void setMaxProgression(long maxProgression) {
		this.maxProgression = maxProgression;
		if (ValuesConstants.isNull(maxProgression)) {
			jProgressBar1.setValue (50);
			jProgressBar1.setIndeterminate(true);
		} else {
			jProgressBar1.setValue (0);
			jProgressBar1.setMaximum((int)maxProgression);
			jProgressBar1.setIndeterminate(false);
			jProgressBar1.setStringPainted (true);
		}
	}
	
	public void changeWaitMessage (String message) {
		jLabelMsg.setText(message);
	}

	/**
	 * Adds one to the bar's current value; JProgressBar keeps the value within its maximum.
	 */
	public void incrementProgression() {
		if (! ValuesConstants.isNull(maxProgression)) {
			jProgressBar1.setValue (jProgressBar1.getValue() + 1);
		}
	}

	private void initComponents(String title, String inProgress) {
		// <editor-fold defaultstate="collapsed" desc=" Initialize Component ">
		jProgressBar1 = new JProgressBar();

		//======== this ========
		getContentPane().setLayout(new GridBagLayout());
		// The window button does nothing, so the caller must hide or dispose the dialog when the
		// work ends.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setTitle(title);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		getContentPane().add(jProgressBar1, gridBagConstraints);

		//---- jLabelMsg ----
		jLabelMsg.setHorizontalAlignment(SwingConstants.CENTER);
		// This preferred width sets the dialog's width once pack runs.
		jLabelMsg.setPreferredSize(new Dimension(350, 16));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		getContentPane().add(jLabelMsg, gridBagConstraints);
		// </editor-fold>

		if (ValuesConstants.isNull(maxProgression)) {
			// In indeterminate mode the value is parked at 50 and no percentage string is painted;
			// in determinate mode it starts at 0 of maxProgression.
			jProgressBar1.setValue (50);
			jProgressBar1.setIndeterminate(true);
		} else {
			jProgressBar1.setValue (0);
			jProgressBar1.setMaximum((int)maxProgression);
			jProgressBar1.setIndeterminate(false);
			jProgressBar1.setStringPainted (true);
		}
		jLabelMsg.setText(inProgress); 
		
		// Sized last, after both components and their texts are in place.
		pack();
	}
}

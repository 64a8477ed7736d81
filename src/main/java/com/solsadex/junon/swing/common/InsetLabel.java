/*
 * Wraps a caller-supplied JLabel in a GridBagLayout panel so the label stretches over the whole
 * panel on resize, optionally with a 2-pixel margin that marks selection. Two small corner labels
 * share the same grid cell, one anchored top-right for text and one top-left for an icon, and
 * overlay the main label. setAsSelected changes the margin after construction.
 */
package com.solsadex.junon.swing.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panneau intermédiaire contenant un JLabel de façon à faire des labels
 * prenant 100% en cas de resize.
 *
 */
public class InsetLabel extends JPanel{
	
	private final JLabel upperRightTextLabel;
	private final JLabel upperLeftTextLabel;
	private final JLabel label;
	private final GridBagConstraints labelConstraint;
	
	public InsetLabel(final JLabel label, boolean isSelected){
		this.label = label;
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		this.upperRightTextLabel = new JLabel();
		this.upperLeftTextLabel = new JLabel();
		this.labelConstraint = new GridBagConstraints();
		init(isSelected);
	}

	private void init(boolean isSelected){
		setLayout(new GridBagLayout());
		
		upperRightTextLabel.setIcon(null);
		upperRightTextLabel.setText(null);
		upperRightTextLabel.setOpaque(true);
		upperLeftTextLabel.setIcon(null);
		upperLeftTextLabel.setText(null);
		upperLeftTextLabel.setOpaque(true);
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 0;
		constraint.anchor = GridBagConstraints.FIRST_LINE_END;
		// The corner labels are added before the main label, so they come earlier in the child
		// order and Swing paints them over it.
		add(upperRightTextLabel, constraint);
		constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 0;
		constraint.anchor = GridBagConstraints.FIRST_LINE_START;
		add(upperLeftTextLabel, constraint);
		
		labelConstraint.gridx = 0;
		labelConstraint.gridy = 0;
		labelConstraint.fill = GridBagConstraints.BOTH;
		labelConstraint.weightx = 100;
		labelConstraint.weighty = 100;
		if (isSelected){
			labelConstraint.insets = new Insets(2,2,2,2);
		}else{
			labelConstraint.insets = new Insets(0,0,0,0);
		}
		add(label, labelConstraint);
	}
	
	public void setAsSelected(boolean isSelected){
		if (isSelected){
			labelConstraint.insets = new Insets(2,2,2,2);
		}else{
			labelConstraint.insets = new Insets(0,0,0,0);
		}
		// GridBagLayout keeps its own copy of the constraints given at add time, so changing
		// labelConstraint alone would move nothing; removing and re-adding the label applies the
		// new insets and keeps it behind the corner labels.
		remove(label);
		add(label, labelConstraint);
	}
	
	public void setText(String text){
		label.setText(text);
	}
	public void setUpperRightOverText(String text){
		upperRightTextLabel.setText(text);
		// Opaque only while it has text, so an empty corner label paints no background patch over
		// the main label; the icon setter below follows the same rule.
		upperRightTextLabel.setOpaque(text != null);
	}
	public void setUpperLeftOverIcon(Icon icon){
		upperLeftTextLabel.setIcon(icon);
		upperLeftTextLabel.setOpaque(icon != null);
	}
	public void setIcon(Icon icon){
		label.setIcon(icon);
	}
}

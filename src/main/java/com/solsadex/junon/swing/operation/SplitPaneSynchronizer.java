/*
 * Listens to the divider location of each registered JSplitPane and copies every new location to
 * the other registered panes.
 */
package com.solsadex.junon.swing.operation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;

/**
 * Garde au même emplacement les diviseurs de plusieurs JSplitPane : quand l'un bouge, les autres suivent.
 */
public class SplitPaneSynchronizer implements PropertyChangeListener {

	private final List<JSplitPane> splitPanes = new ArrayList<>();
	private boolean isAdjusting;

	public void addSplitPane(JSplitPane splitPane) {
		splitPanes.add(splitPane);
		splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Calling setDividerLocation on another pane fires this listener again. The flag makes
		// those nested calls return at once, so the copy does not recurse. The finally block
		// resets the flag even if a setter throws.
		if (isAdjusting) {
			return;
		}
		isAdjusting = true;
		try {
			int location = (Integer) e.getNewValue();
			for (JSplitPane splitPane : splitPanes) {
				if (splitPane != e.getSource() && splitPane.getDividerLocation() != location) {
					splitPane.setDividerLocation(location);
				}
			}
		} finally {
			isAdjusting = false;
		}
	}
}

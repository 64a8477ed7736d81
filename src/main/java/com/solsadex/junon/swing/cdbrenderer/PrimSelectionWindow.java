/*
 * Popup window listing primitives given through setValues, with a text field above whose text
 * filters the list through CustomListModel on every key release. Each selection change is reported
 * to SelectionActionIF together with the project passed to setValues. A left double press runs the
 * double-click action or, if none is set, opens the primitive's label by its oid. Showing the
 * window clears the filter and schedules a close after 5 seconds, which is cancelled once the
 * mouse enters the list. Escape, leaving the list or a multi-click hide it.
 */
package com.solsadex.junon.swing.cdbrenderer;

import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PrimSelectionWindow extends JWindow {

	private static final long serialVersionUID = 1L;
	private final JList<NPrimitive> list;
	private final CustomListModel listModel;
	private JTextField zoneFiltre;
	private final LabelActionIF labelAction;
	private DoubleClicOnPrimitiveActionIF doubleClicOnPrimitiveActionIF;
	/**
	 * Runs CloseTask on the timer's own background thread, not on the Swing event thread.
	 */
	private final java.util.Timer timer = new java.util.Timer();
	/**
	 * The pending auto-close task, or null when none is scheduled.
	 */
	private CloseTask closeTask;
	private final SelectionActionIF selectionAction;
	private NProject nProject;

	public PrimSelectionWindow(Window parent, LabelActionIF labelAction, SelectionActionIF selectionAction) {
		super(parent);
		this.labelAction = labelAction;
		this.selectionAction = selectionAction;
		final int width = 300;
		this.setLayout(new BorderLayout());
		list = new JList<>();
		listModel = new CustomListModel();
		list.setModel(listModel);
		list.setCellRenderer(new PrimSelectionWindowListCellRenderer());
		this.setPreferredSize(new Dimension(width, 150));
		JScrollPane sp = new JScrollPane(list);
		JPanel borderPanel = new JPanel();
		borderPanel.setLayout(new BorderLayout());
		zoneFiltre = new JTextField();
		borderPanel.add(zoneFiltre, BorderLayout.CENTER);
		zoneFiltre.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Read on key release, when the field already holds the typed character.
				String filter = zoneFiltre.getText();
				listModel.setFilter(filter);
			}
		});
		list.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The press handler runs before this click handler, so a double click first
				// triggers selectionAction and then hides the window.
				if (e.getClickCount() > 1)
					setVisible(false);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
					selectionAction(getSelectedPrim());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Entering the list cancels the auto-close, so the window then stays open until
				// the mouse leaves, Escape or a double click.
				if (closeTask != null) {
					closeTask.cancel();
					timer.purge();
					closeTask = null;
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setVisible(false);
			}
		});
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Sends the whole current selection on every event, including events fired while
				// the selection is still being adjusted.
				selectionAction.selected(nProject, list.getSelectedValuesList());
			}
		});
		JRootPane rp = this.getRootPane();
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Bound on the root pane for its focused descendants, so Escape works from both the filter
		// field and the list.
		rp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, "VK_ESCAPE");
		rp.getActionMap().put("VK_ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				// Puts focus in the filter field so typing filters at once when the window gains
				// focus.
				zoneFiltre.requestFocusInWindow();
			}
		});
		add(borderPanel, BorderLayout.NORTH);
		add(sp, BorderLayout.CENTER);
		pack();
	}

	@Override
	public void setVisible(boolean b) {
		// Any pending close is cancelled first, so showing the window again restarts the 5000 ms
		// countdown instead of stacking a second one.
		if (closeTask != null) {
			closeTask.cancel();
			closeTask = null;
		}
		if (b) {
			// After setText(null) the field reads as the empty string, so the filter becomes ""
			// rather than null and rows still pass through matchFilter.
			zoneFiltre.setText(null);
			listModel.setFilter(zoneFiltre.getText());
			closeTask = new CloseTask();
			timer.schedule(closeTask, 5000);
		} else {
			// Removes cancelled tasks from the timer queue.
			timer.purge();
		}
		super.setVisible(b);
	}

	private NPrimitive getSelectedPrim() {
		return list.getSelectedValue();
	}

	private void selectionAction(NPrimitive prim) {
		// A registered double-click action takes precedence; the label opener is the fallback.
		if (doubleClicOnPrimitiveActionIF != null) {
			doubleClicOnPrimitiveActionIF.doAction(prim);
		} else if (labelAction != null) {
			labelAction.openLabel(prim.getOid());
		}
	}

	public void setDoubleClicOnPrimitiveAction(DoubleClicOnPrimitiveActionIF selectionAction) {
		this.doubleClicOnPrimitiveActionIF = selectionAction;
	}

	/**
	 * Keeps every primitive in the underlying model; once a filter is set, size and rows come from
	 * a fresh scan on each call, so with five primitives of which two match, getSize returns 2 and
	 * index 1 is the second match.
	 */
	private static final class CustomListModel extends DefaultListModel<NPrimitive> {

		private String filter;

		private List<NPrimitive> getElementsMatchingFilter(String filter) {
			List<NPrimitive> result = new ArrayList<>();
			Enumeration<NPrimitive> allPrimitives = elements();
			while (allPrimitives.hasMoreElements()) {
				NPrimitive p = allPrimitives.nextElement();
				if (p.matchFilter(filter))
					result.add(p);
			}
			return result;
		}

		public void setFilter(String filter) {
			this.filter = filter;
			// Notifies the list so it queries the size and rows again under the new filter.
			super.fireContentsChanged(filter, 0, 1);
		}

		@Override
		public int getSize() {
			if (filter == null)
				return super.getSize();
			else
				return getElementsMatchingFilter(filter).size();
		}

		@Override
		public NPrimitive getElementAt(int index) {
			if (filter == null)
				return super.getElementAt(index);
			else
				return getElementsMatchingFilter(filter).get(index);
		}
	}

	public static interface DoubleClicOnPrimitiveActionIF {

		void doAction(NPrimitive primitive);

	}

	public static interface SelectionActionIF {

		void selected(NProject nProject, List<NPrimitive> primitives);

	}

	private final class CloseTask extends TimerTask {
		@Override
		public void run() {
			setVisible(false);
		}
	}

	/**
	 * Replaces the contents but keeps the current filter, so the new values are shown already
	 * filtered.
	 */
	public void setValues(NProject nProject, List<NPrimitive> values) {
		this.nProject = nProject;
		listModel.clear();
		for (NPrimitive p : values) {
			listModel.addElement(p);
		}
	}

	private static final class PrimSelectionWindowListCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			JLabel l = (JLabel) c;
			NPrimitive prim = (NPrimitive) value;
			// Each row shows the primitive's toString text.
			l.setText(prim.toString());
			return c;
		}

	}
}

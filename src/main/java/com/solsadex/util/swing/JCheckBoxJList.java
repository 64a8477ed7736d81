package com.solsadex.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * JList whose items are drawn with a check box: an item is checked when it is selected.
 * A click (or setSelectedIndex/setSelectedValue) toggles one item without touching the others.
 */
public class JCheckBoxJList<E> extends JList<E> {

	public JCheckBoxJList() {
		super();
		// This model makes the selection the checked state.
		setSelectionModel(new ToggleSelectionModel());
		setCellRenderer(new CheckBoxListCellRenderer(this));
	}

	/**
	 * Sets the default check box renderer; sub classes set their own renderer here.
	 */
	public void initRenderer() {
		setCellRenderer(new CheckBoxListCellRenderer(this));
	}

	/**
	 * Drops the row components the renderer keeps, to be called when the rows change.
	 */
	public void flushCache() {
		// Only the default renderer keeps row components; any other renderer just gets relaid out.
		if (getCellRenderer() instanceof CheckBoxListCellRenderer) {
			((CheckBoxListCellRenderer) getCellRenderer()).flushCache();
		}
		revalidate();
		repaint();
	}

	private static class ToggleSelectionModel extends DefaultListSelectionModel {
		private boolean gestureStarted;

		@Override
		public void setSelectionInterval(final int index0, final int index1) {
			// a mouse drag calls this many times: only its first call toggles
			if (!gestureStarted) {
				if (isSelectedIndex(index0)) {
					// The whole interval follows index0's state: checked rows are unchecked,
					// others checked.
					super.removeSelectionInterval(index0, index1);
				} else {
					super.addSelectionInterval(index0, index1);
				}
			}
			// Set only during an adjusting gesture, and cleared by setValueIsAdjusting(false), so
			// each new click toggles again.
			if (getValueIsAdjusting()) {
				gestureStarted = true;
			}
		}

		@Override
		public void setValueIsAdjusting(final boolean isAdjusting) {
			// End of a gesture: the next call starts a new toggle.
			if (!isAdjusting) {
				gestureStarted = false;
			}
			super.setValueIsAdjusting(isAdjusting);
		}
	}

	/**
	 * Renders a row as a check box (checked when selected) followed by a label.
	 */
	public static class CheckBoxListCellRenderer implements ListCellRenderer<Object> {

		private final JCheckBoxJList<?> list;
		/**
		 * One component per row index, so each row keeps its own size. Grows with every index
		 * rendered until flushCache.
		 */
		private final Map<Integer, RowComponent> rows = new HashMap<>();
		private RowComponent current;

		public CheckBoxListCellRenderer(final JCheckBoxJList<?> list) {
			this.list = list;
		}

		@Override
		public Component getListCellRendererComponent(final JList<?> jList, final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {
			current = rows.computeIfAbsent(index, i -> new RowComponent());
			// A null jList falls back to the list this renderer was built for.
			final JList<?> source = jList != null ? jList : list;
			// The label is always drawn as unselected; selection shows only through the check box.
			current.label.getListCellRendererComponent(source, value, index, false, cellHasFocus);
			current.checkBox.setSelected(isSelected);
			current.checkBox.setEnabled(source.isEnabled());
			current.checkBox.setBackground(source.getBackground());
			current.setBackground(source.getBackground());
			// the label does not invalidate its parent: its size is asked again here
			current.invalidate();
			return current;
		}

		/**
		 * @return the label of the row rendered last
		 */
		public JLabel getDefaultRenderer() {
			// Null before any row is rendered and after flushCache.
			return current == null ? null : current.label;
		}

		void flushCache() {
			rows.clear();
			current = null;
		}
	}

	private static class RowComponent extends JPanel {
		private final JCheckBox checkBox = new JCheckBox();
		private final DefaultListCellRenderer label = new DefaultListCellRenderer();

		RowComponent() {
			super(new BorderLayout());
			// Opaque so the background set at each render shows behind the check box.
			checkBox.setOpaque(true);
			add(checkBox, BorderLayout.WEST);
			add(label, BorderLayout.CENTER);
		}
	}
}

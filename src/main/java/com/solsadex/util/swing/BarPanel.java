package com.solsadex.util.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The BarPanel class builds up a column of components for the items in the
 * given BarModel. The components are created by a QuickLaunchBarItemRendererIF.
 */
@SuppressWarnings("serial")
public class BarPanel extends JPanel {

	public BarPanel(final BarModel model, final QuickLaunchBarItemRendererIF renderer) {
		// The background is copied from a fresh text field.
		setBackground(new JTextField().getBackground());
		setLayout(new GridBagLayout());
		barModel = model;
		barItemRenderer = renderer;
		// The first build happens before the listener is added. After that, every model change
		// rebuilds all items.
		render();

		model.addListDataListener(new ListDataListener() {
			@Override
			public void intervalAdded(final ListDataEvent e) {
				render();
			}

			@Override
			public void intervalRemoved(final ListDataEvent e) {
				render();
			}

			@Override
			public void contentsChanged(final ListDataEvent e) {
				render();
			}
		});
	}

	/**
	 * Renders the bar according to the bar model. The item renderer is
	 * responsible to create the component of each item.
	 */
	private void render() {
		removeAll();
		for (int i = 0; i < barModel.getSize(); i++) {
			final GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			// Items go in rows 0 to size-1. The filler label below them takes all extra height,
			// which keeps the items at the top.
			c.gridy = i;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			c.insets = new Insets(2, 2, 2, 2);

			add(barItemRenderer.getItemComponent(barModel.getElementAt(i), barModel, i), c);
		}
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = barModel.getSize();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;

		add(new JLabel(), c);
		// removeAll dropped the old item components, so the listeners and indices are attached
		// again to the new ones.
		updateInfo();
		revalidate();
	}

	@Override
	public synchronized void addMouseListener(final MouseListener l) {
		// Listeners added to the panel are also added to every item component.
		super.addMouseListener(l);
		mouseListeners.add(l);
		updateInfo();
	}

	@Override
	public synchronized void removeMouseListener(final MouseListener l) {
		super.removeMouseListener(l);
		mouseListeners.remove(l);
		// the last component is the filler label, it is skipped
		for (int i = 0; i < getComponentCount() - 1; i++) {
			getComponent(i).removeMouseListener(l);
		}
		updateInfo();
	}

	private List<MouseListener> mouseListeners = new ArrayList<MouseListener>();

	void updateInfo() {
		QuickLaunchBarModel.setBarModel(this, barModel);

		// the last component is the filler label, it is skipped
		for (int i = 0; i < getComponentCount() - 1; i++) {
			// The renderer must return JComponents, otherwise this cast throws ClassCastException.
			final JComponent comp = (JComponent) getComponent(i);
			QuickLaunchBarModel.setBarModel(comp, barModel);
			QuickLaunchBarModel.setItemIndex(comp, i);
			// Removing before adding keeps each listener attached once, even when updateInfo runs
			// repeatedly on the same components.
			for (final MouseListener listener : mouseListeners) {
				comp.removeMouseListener(listener);
			}
			for (final MouseListener listener : mouseListeners) {
				comp.addMouseListener(listener);
			}
		}
	}

	private BarModel barModel;
	private QuickLaunchBarItemRendererIF barItemRenderer;
}

/*
 * Extends JComboBox so its drop-down list can be wider than the box itself. checksPopupWidth
 * renders each model item with the current renderer into a hidden JList and keeps the widest width
 * plus DECAL. When the popup opens, getPopupSize uses that width but never less than the box's own
 * width. Two UI subclasses plug in that popup, one for the Windows look and feel and one for the
 * others, but FlatLaf UIs are left unchanged. The selected item's tooltip is taken from its
 * rendered label. Models implementing ComboBoxFetchEventIF load more rows as the list scrolls, and
 * load all of them before a key search.
 */
package com.solsadex.util.swing;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class SteppedComboBox<E> extends JComboBox<E> {
	
	private static final LoggerIF LOGGER = Logger.getLogger(SteppedComboBox.class);
	
	/**
	 * Extra pixels added to each item's rendered width when measuring the popup.
	 */
	private static final int DECAL = 20;

	private static class SteppedComboBoxUI extends BasicComboBoxUI {
		@Override
		protected ComboPopup createPopup() {
			return myCreatePopup(comboBox);
		}
	}

	private static class SteppedWindowsComboBoxUI extends WindowsComboBoxUI {
		@Override
		protected ComboPopup createPopup() {
			return myCreatePopup(comboBox);
		}
		
		/**
		 * On runtimes older than the version checked here, the border is reset to the UIManager
		 * default whenever it differs.
		 */
		@Override
		public void installUI(JComponent c){
			super.installUI(c);
			if (Runtime.version().compareTo(Runtime.Version.parse("11.0.9")) < 0) {
				// restore the default combo box border on older Java runtimes
				final Border defaultComboBoxBorder = UIManager.getBorder("ComboBox.border");
				if (c.getBorder() != defaultComboBoxBorder) {
					c.setBorder(defaultComboBoxBorder);
				}
			}
		}
	}

	/**
	 * The popup casts its combo to SteppedComboBox, so it must only be installed on one; both UI
	 * subclasses here meet that rule.
	 */
	private static ComboPopup myCreatePopup(JComboBox<Object> comboBox) {
		final BasicComboPopup popup = new BasicComboPopup( comboBox ) {
			@Override
			protected void firePopupMenuWillBecomeVisible() {
				super.firePopupMenuWillBecomeVisible();
				final Dimension popupSize = ((SteppedComboBox<?>)this.comboBox).getPopupSize();
				// Keeps the stepped width but takes the height from the combo's maximum row count.
				// For example, a 120-pixel-wide box whose items measured 200 gets a 200-pixel-wide
				// popup.
				popupSize.setSize(popupSize.width, getPopupHeightForRowCount( this.comboBox.getMaximumRowCount()));
				final Rectangle popupBounds = computePopupBounds(0, this.comboBox.getBounds().height, popupSize.width, popupSize.height);
				SwingUtil.addFetchedSupport(this.comboBox.getModel(), this.scroller);	
				// Minimum, preferred and maximum sizes are all set, so the scroller keeps exactly
				// the computed bounds.
				this.scroller.setMaximumSize(popupBounds.getSize());
				this.scroller.setPreferredSize(popupBounds.getSize());
				this.scroller.setMinimumSize(popupBounds.getSize());
			}
		};
		popup.getAccessibleContext().setAccessibleParent(comboBox);
		return popup;
	}
	/**
	 * The renderer used for measuring; setRenderer keeps it in step with the combo's real
	 * renderer.
	 */
	private transient ListCellRenderer tooltipsRenderer;



	/**
	 * Offscreen list passed to the renderer when measuring widths and tooltips; it is never shown.
	 */
	private final JList<E> jList;
	/**
	 * Widest measured width so far. checksPopupWidth only ever raises it; setPopupWidth can lower
	 * it.
	 */
	private int popupWidth;


	public SteppedComboBox() {
		super();
		jList = new JList<>();
		initComponent();
	}

	public SteppedComboBox( final ComboBoxModel<E> aModel ) {
		super(aModel);
		jList = new JList<>();
		initComponent();
	}

	public SteppedComboBox(E[] items) {
		super(items);
		jList = new JList<>();
		initComponent();
	}

	/**
	 * The JComboBox constructor calls setModel before jList is assigned; the null guard in
	 * checksPopupWidth skips that call, and initComponent measures afterwards.
	 */
	@Override
	public void setModel( final ComboBoxModel<E> aModel ) {
		super.setModel(aModel);
		checksPopupWidth();
	}

	@Override
	public boolean selectWithKeyChar(final char keyChar) {
		// Loads every row first, so a key search can match items that were not fetched yet.
		if (getModel() instanceof ComboBoxFetchEventIF) {
			LOGGER.info("fetchAll");
			((ComboBoxFetchEventIF)getModel()).fetchAll();
		}
		return super.selectWithKeyChar(keyChar);
	}

	private void initComponent() {
		// Windows UIs get the Windows subclass, FlatLaf UIs keep their own popup, and any other UI
		// is replaced by the basic subclass.
		if (getUI() instanceof WindowsComboBoxUI) {
			setUI(new SteppedWindowsComboBoxUI());
		} else {
			final String className = getUI() != null && getUI().getClass() != null ? getUI().getClass().getName() : "";
			if (!className.startsWith("com.formdev.flatlaf")) {
				setUI(new SteppedComboBoxUI());
			}
		}

		popupWidth = 0;
		tooltipsRenderer = new TooltipsComboBoxRenderer(); 
		setRenderer(tooltipsRenderer);
		setEditor(new TooltipsComboBoxEditor());
		checksPopupWidth();
	}

	@Override
	public void setRenderer(final ListCellRenderer<? super E> aRenderer) {
		super.setRenderer(aRenderer);
		this.tooltipsRenderer = aRenderer;
	}

	@Override
	public void setSelectedItem(final Object value) {
		super.setSelectedItem(value);
		boolean tooltipSet = false;
		// Renders the value at index -1, as for the closed box's display area, and copies a
		// JLabel's tooltip even when that tooltip is null.
		final Component comp = getRenderer().getListCellRendererComponent(jList, (E)value, -1, true, true);
		if (comp instanceof JLabel) {
			tooltipSet = true;
			setToolTipText(((JLabel)comp).getToolTipText());
		} 
		// Used when the renderer returns something other than a JLabel.
		if (! tooltipSet) {
			setToolTipText(SwingUtil.getToolTipText(value));	
		}
	}

	/**
	 * Renders every item once per call, so its cost grows with the model size.
	 */
	public void checksPopupWidth() {
		if (this.tooltipsRenderer != null && this.jList != null) {
			final ComboBoxModel<E> aModel = getModel();
			this.jList.setModel(aModel);
			Object o;
			Component c;
			boolean ignore;
			for (int i=0; i<aModel.getSize(); i++) {
				o = aModel.getElementAt(i);
				// Null items are skipped, and items implementing SteppedComboboxIgnorableIF decide
				// for themselves whether they are skipped.
				ignore = o == null;
				if (o instanceof SteppedComboboxIgnorableIF) {
					ignore = ((SteppedComboboxIgnorableIF)o).ignoreForPopupWidth();
				}
				if (! ignore) {
					c = this.tooltipsRenderer.getListCellRendererComponent(this.jList, o, i, true, true);
					
					final int width = c.getPreferredSize().width + DECAL;
					if (width > popupWidth) {
						popupWidth = width;
					}
				}
			}
		}
	}

	public Dimension getPopupSize() {
		final Dimension size = getSize();
		// Also stores the widened value, so later reads of getPopupWidth see it. For example, with
		// popupWidth 90 and a 120-pixel-wide box, both the field and the result become 120.
		if (this.popupWidth < size.width) this.popupWidth = size.width;
		return new Dimension(popupWidth, size.height);
	}
	public int getPopupWidth() {
		return this.popupWidth;
	}

	/**
	 * The value is overwritten by the next checksPopupWidth if any item measures wider.
	 */
	public void setPopupWidth(int popupWidth) {
		this.popupWidth = popupWidth;
	}
}

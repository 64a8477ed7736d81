/*
 * Presents a Pantone palette browser: a palette chooser and thirteen hue or gray toggle boxes
 * above a scrolling grid of color chips, with a side panel for chip size, spacing, a text filter,
 * a reference color with its RGB and HSB values, and a list of selected colors. Each change of
 * palette, hue toggle or filter text ends in applyFilters, which narrows the colors of the current
 * PantoneFileData and hands them to the chip grid. The reference color can come from the grid's
 * color-changed events, from setSelectedColor, or from a modal color chooser. The nearest-color
 * button asks the palette data for its closest entry and selects it. The last palette type and the
 * active hue bands are static, so they carry over to every later panel in the same program run.
 */
package com.solsadex.util.swing.pantone;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.basic.pantone.PantoneColor;
import com.solsadex.basic.pantone.PantoneType;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.pantone.PantoneFileData;
import com.solsadex.util.pantone.PantoneUtil;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.HintTextFieldUI;
import com.solsadex.util.swing.RendererConstants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class PantoneColorPickerPanel extends JPanel {

	/**
	 * Shared by all panels. It is recorded by getSelectedPantoneColors and setSelectedColor, and
	 * the constructor reads it to reopen the palette last used; while it is still null, the first
	 * palette is chosen.
	 */
	private static PantoneType lastPaletteTypeSelected = null;

	/**
	 * Tells HueDefinition whether its numbers are hue degrees out of 360 or brightness percent out
	 * of 100.
	 */
	private static enum Type {
		HUE, GRAY
	};

	final StringsIF strings = BasicPluginManagement.getInstance();

	/**
	 * Chip grid shown in jScrollPaneColors; it holds the color list, chip size, spacing and
	 * selection, and it is where color-changed listeners are registered.
	 */
	final PantoneColorPaletteComponent colorPaletteComponent = new PantoneColorPaletteComponent();

	/**
	 * Colors of the palette chosen in jComboBoxPalette, replaced on every palette change.
	 * applyFilters and the nearest-color search read it, so it must be loaded before either of
	 * them runs.
	 */
	private PantoneFileData pantoneData;

	/**
	 * Reference color shown in the nearest-color box. Null means there is none, which disables the
	 * nearest-color button and clears the RGB and HSB fields.
	 */
	private Color nearestColorToSearch;

	/**
	 * Created on the first press on the reference swatch and reused for later dialogs, together
	 * with colorTracker.
	 */
	private JColorChooser colorChooser;

	private ColorTracker colorTracker;

	/**
	 * Thirteen filter bands; index i belongs to jCheckBoxHue(i+1). For HUE entries the first
	 * number is the swatch hue and each following pair is an exclusive lower and inclusive upper
	 * bound in degrees. The first entry has two pairs because its band wraps past 360, so a hue of
	 * 359 degrees lands in (358, 360]. For GRAY entries the numbers are brightness percent. The
	 * active flags live in these static objects, so toggling a band in one panel changes the
	 * starting state of every panel built afterwards.
	 */
	private final static HueDefinition[] HUE_VALUES = { //
			new HueDefinition(Type.HUE, 11, 0, 20, 358, 360), // Red
			new HueDefinition(Type.HUE, 30, 20, 38), // Orange
			new HueDefinition(Type.HUE, 46, 38, 67), // Yellow
			new HueDefinition(Type.HUE, 88, 67, 117), // Green
			new HueDefinition(Type.HUE, 146, 117, 165), // Cyan
			new HueDefinition(Type.HUE, 185, 165, 196), // Cyan 2
			new HueDefinition(Type.HUE, 208, 196, 229), // Blue
			new HueDefinition(Type.HUE, 251, 229, 279), // Blue 2
			new HueDefinition(Type.HUE, 307, 279, 326), // Violet
			new HueDefinition(Type.HUE, 345, 326, 358), // Red 2
			new HueDefinition(Type.GRAY, 90, 57, 100), // Blanc
			new HueDefinition(Type.GRAY, 50, 37, 57), // Gris
			new HueDefinition(Type.GRAY, 0, 0, 37) // Noir
	};
	/**
	 * One checkbox per HUE_VALUES index, filled by setupHueColor so that a plain click can untick
	 * the other boxes.
	 */
	private final JCheckBox[] hueCheckBoxes;

	/**
	 * While this is true, the hue checkbox listeners do nothing. It is set during construction and
	 * while a plain click clears the other hues, so applyFilters runs once with the final state
	 * instead of once per changed box.
	 */
	private boolean initializing;

	/**
	 * Builds the widgets, then sets their starting values in an order that matters. Chip size and
	 * spacing are pushed into the grid first. Next the palette combo is filled and a palette
	 * selected, so pantoneData is loaded. Only after that are the hue boxes wired and the first
	 * filtering pass run, because applyFilters reads pantoneData.
	 */
	public PantoneColorPickerPanel() {
		initComponents();
		jPanelHue.setBackground(RendererConstants.getCellBackgroundColor());

		jComboBoxChipSize.setModel(new DefaultComboBoxModel<>(new String[] { //
				strings.getString("FileSize.Tiny"), //
				strings.getString("FileSize.Small"), //
				strings.getString("FileSize.Medium"), //
				strings.getString("FileSize.Large"), //
				strings.getString("FileSize.Huge") //
		}));
		// Scrolls thirty pixels per scroll unit in the chip grid.
		jScrollPaneColors.getVerticalScrollBar().setUnitIncrement(30);
		// Installs a UI on the filter field built from the localized hint text and the grayed
		// foreground color.
		final HintTextFieldUI hintTextFieldUI = new HintTextFieldUI( //
				strings.getString("Dic_pantone_color_code_or_name"), //
				true, //
				RendererConstants.getGrayedValueSelectedForegroundColor());
		jTextFieldFilter.setUI(hintTextFieldUI);
		// Index 2 is the medium entry, which jComboBoxChipSizeActionPerformed maps to chip size
		// 40.
		jComboBoxChipSize.setSelectedIndex(2);
		jCheckBoxSpacing.setSelected(true);
		// Ticking a checkbox in code does not fire its ActionListener. Both handlers are therefore
		// called directly, giving the grid spacing 2 and chip size 40 before anything is shown.
		jCheckBoxSpacingActionPerformed(null);
		jComboBoxChipSizeActionPerformed(null);
		// On every resize of the scroll pane, the grid is given its viewport through checkSize so
		// it can adapt to the new visible area.
		jScrollPaneColors.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent e) {
				colorPaletteComponent.checkSize(jScrollPaneColors.getViewport());
			}
		});
		jScrollPaneColors.setViewportView(colorPaletteComponent);

		// Selecting a palette entry fires the combo's action listener, which loads pantoneData for
		// that type. This must happen before the finally block below runs applyFilters.
		PantoneUtil.getPantoneTypes().forEach(jComboBoxPalette::addItem);
		if (lastPaletteTypeSelected != null) {
			jComboBoxPalette.setSelectedItem(lastPaletteTypeSelected);
		} else {
			jComboBoxPalette.setSelectedIndex(0);
		}
		initializing = true;
		try {
			// Sized from HUE_VALUES so that index n-1 in setupHueColor lines up with the band
			// array.
			hueCheckBoxes = new JCheckBox[HUE_VALUES.length];

			// Box numbers 1 to 13 map to HUE_VALUES entries 0 to 12 in order. Each box starts
			// ticked if its static band is still active from an earlier panel.
			setupHueColor(jCheckBoxHue1, 1);
			setupHueColor(jCheckBoxHue2, 2);
			setupHueColor(jCheckBoxHue3, 3);
			setupHueColor(jCheckBoxHue4, 4);
			setupHueColor(jCheckBoxHue5, 5);
			setupHueColor(jCheckBoxHue6, 6);
			setupHueColor(jCheckBoxHue7, 7);
			setupHueColor(jCheckBoxHue8, 8);
			setupHueColor(jCheckBoxHue9, 9);
			setupHueColor(jCheckBoxHue10, 10);
			setupHueColor(jCheckBoxHue11, 11);
			setupHueColor(jCheckBoxHue12, 12);
			setupHueColor(jCheckBoxHue13, 13);

			// Whenever the grid reports a new PantoneColor, its RGB color becomes the reference
			// color, so the preview fields follow the user's pick.
			addColorChangedListener(evt -> {
				if (evt.getNewValue() instanceof PantoneColor) {
					setColorForNearestColor(((PantoneColor) evt.getNewValue()).getColor());
				}
			});
			// The selected-colors list draws each entry with the swatch panel and is handed to the
			// grid through setSelectionComponent.
			jListSelectedColors.setCellRenderer(new PantoneColorSwatchPanel());
			colorPaletteComponent.setSelectionComponent(jListSelectedColors);
		} finally {
			// Clearing the flag lets later hue clicks filter. The finally block also runs the
			// first filtering pass, with hue states restored from HUE_VALUES.
			initializing = false;
			applyFilters();
		}
	}

	/**
	 * Index into the five size entries, or -1 if nothing is selected. Pair it with
	 * setChipSizeIndex to persist the choice.
	 */
	public int getChipSizeIndex() {
		return jComboBoxChipSize.getSelectedIndex();
	}

	/**
	 * Out-of-range indexes fall back to 2, the medium size: setChipSizeIndex(7) and
	 * setChipSizeIndex(-1) both end at chip size 40 once the combo's action listener runs.
	 */
	public void setChipSizeIndex(final int index) {
		if (index >= 0 && index < jComboBoxChipSize.getItemCount()) {
			jComboBoxChipSize.setSelectedIndex(index);
		} else {
			jComboBoxChipSize.setSelectedIndex(2);
		}
	}

	/**
	 * Only ticks the box, because setSelected fires no action event; the grid spacing changes only
	 * when jCheckBoxSpacingActionPerformed runs.
	 */
	public void setSpacing(final boolean spacing) {
		jCheckBoxSpacing.setSelected(spacing);
	}

	public boolean hasSpacing() {
		return jCheckBoxSpacing.isSelected();
	}

	/**
	 * Listeners are attached to the grid under the property name below, so they receive the grid's
	 * color changes directly. The constructor uses this to update the reference color.
	 */
	public final void addColorChangedListener(final PropertyChangeListener listener) {
		colorPaletteComponent.addPropertyChangeListener("STR@COLOR_CHANGED_PROPERTY", listener);
	}

	public void setSingleSelect(final boolean singleSelect) {
		colorPaletteComponent.setSingleSelect(singleSelect);

	}

	/**
	 * Hides only the palette caption; the palette combo itself stays visible.
	 */
	public void setCompactMode(final boolean compactMode) {
		jLabelPalette.setVisible(!compactMode);
	}

	/**
	 * First of the selected colors, or null when the list is null or empty.
	 */
	public PantoneColor getSelectedPantoneColor() {
		final List<PantoneColor> selectedColors = getSelectedPantoneColors();
		if (selectedColors == null || selectedColors.size() < 1) {
			return null;
		}
		return selectedColors.get(0);
	}

	/**
	 * Besides reading the grid selection, records the current palette type in the static field so
	 * that the next panel opens on it.
	 */
	public List<PantoneColor> getSelectedPantoneColors() {
		lastPaletteTypeSelected = jComboBoxPalette.getItemAt(jComboBoxPalette.getSelectedIndex());
		return colorPaletteComponent.getSelectedPantoneColors();
	}

	/**
	 * A non-null color first switches the palette combo to its type; the combo's listener then
	 * reloads pantoneData and refilters. After that the color is selected in the grid and made the
	 * reference color. Null only clears the grid selection and leaves the reference color
	 * unchanged.
	 */
	public void setSelectedColor(final PantoneColor selectedColor) {
		if (selectedColor != null) {
			jComboBoxPalette.setSelectedItem(selectedColor.getType());
			lastPaletteTypeSelected = selectedColor.getType();
			colorPaletteComponent.setSelectedColor(selectedColor);
			setColorForNearestColor(selectedColor.getColor());
		} else {
			colorPaletteComponent.setSelectedColor(null);
		}
	}

	/**
	 * Deferred with invokeLater so it runs after the events already queued on the event thread. If
	 * the selected chip is not wholly visible, the view jumps so the chip's top sits one chip
	 * height below the top edge. For example, a chip at y 300 with size 40 gives a view position
	 * of 260, and a chip at y 20 clamps to 0. The horizontal position is always reset to 0.
	 */
	public void scrollToViewSelectedColor() {
		SwingUtilities.invokeLater(() -> {
			final PantoneColor selectedColor = getSelectedPantoneColor();
			if (selectedColor != null) {
				final Rectangle colorBounds = colorPaletteComponent.getColorBounds(selectedColor);
				if (colorBounds != null) {
					final Rectangle viewBounds = jScrollPaneColors.getViewport().getViewRect();
					if (!viewBounds.contains(colorBounds)) {
						int yPosition = colorBounds.y - colorPaletteComponent.getChipSize();
						if (yPosition < 0) {
							yPosition = 0;
						}
						jScrollPaneColors.getViewport().setViewPosition(new Point(0, yPosition));
					}
				}
			}
		});
	}

	/**
	 * Shows the color in the swatch label and its values in the six read-only fields, or clears
	 * them for null. Hue is scaled by 359, and saturation and brightness by 100, each rounded. For
	 * example, RGB(255,128,0) has HSB hue about 0.084, so H shows 30, S shows 100 and B shows 100.
	 * Ends by checking again whether the color exists in the current palette.
	 */
	public void setColorForNearestColor(final Color color) {
		this.nearestColorToSearch = color;
		// An opaque label paints its background, so the swatch is filled only while a color is
		// set.
		jLabelNearestColor.setOpaque(color != null);
		jLabelNearestColor.setBackground(color);
		jButtonNearestColor.setEnabled(color != null);
		if (color == null) {
			jTextFieldPreviewR.setText(null);
			jTextFieldPreviewG.setText(null);
			jTextFieldPreviewB.setText(null);
			jTextFieldPreviewHsbH.setText(null);
			jTextFieldPreviewHsbS.setText(null);
			jTextFieldPreviewHsbB.setText(null);
		} else {
			jTextFieldPreviewR.setText("" + color.getRed());
			jTextFieldPreviewG.setText("" + color.getGreen());
			jTextFieldPreviewB.setText("" + color.getBlue());
			final float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
			jTextFieldPreviewHsbH.setText("" + Math.round(359.0 * hsb[0]));
			jTextFieldPreviewHsbS.setText("" + Math.round(100.0 * hsb[1]));
			jTextFieldPreviewHsbB.setText("" + Math.round(100.0 * hsb[2]));
		}
		updateNearestColorWarning();
	}

	/**
	 * Puts the name in the filter field and the color in the reference box, then filters. Setting
	 * the field's text in code fires no key event, so applyFilters has to be called here.
	 */
	public void setSearchColorColor(final String name, final Color color) {
		jTextFieldFilter.setText(name);
		setColorForNearestColor(color);
		applyFilters();

	}

	/**
	 * Warns with an icon and a tooltip when the reference color matches no palette entry exactly.
	 * Color equality compares the full ARGB value, so RGB(255,128,1) still warns against a palette
	 * entry of RGB(255,128,0). Nothing is shown when there is no palette or no reference color.
	 */
	private void updateNearestColorWarning() {
		jLabelColorNotInPalette.setIcon(null);
		jLabelColorNotInPalette.setToolTipText(null);
		if (pantoneData != null) {
			if (nearestColorToSearch != null) {
				final boolean colorFound = pantoneData.getAllColors().stream()//
						.anyMatch(t -> Objects.equals(nearestColorToSearch, t.getColor()));
				if (!colorFound) {
					jLabelColorNotInPalette.setIcon(IconManagement.getIcon(IconKey.WARNING));
					jLabelColorNotInPalette.setToolTipText(strings.getString("Dic_Shoe_Pantone_NoMatchingColor"));
				}
			}
		}
	}

	/**
	 * Wires box n to HUE_VALUES[n-1]. A plain click that ticks a box makes it the only active band
	 * by clearing every other active band and its box. A Ctrl-click, or a click that unticks,
	 * changes only this band. In every case the band follows the box and the grid is refiltered.
	 * Example: with Red active, a plain click on Blue leaves only Blue, while a Ctrl-click on Blue
	 * keeps both.
	 */
	private void setupHueColor(final JCheckBox jCheckBox, final int n) {
		setupHue(jCheckBox, HUE_VALUES[n - 1], e -> {
			if (!initializing) {
				if (jCheckBox.isSelected() && (e.getModifiers() & ActionEvent.CTRL_MASK) == 0) {
					// Raised while clearing, so any listener reached through these changes returns
					// at once instead of refiltering for each box.
					initializing = true;
					try {
						for (int i = 0; i < HUE_VALUES.length; i++) {
							if (HUE_VALUES[i].isActive()) {
								final JCheckBox jc = hueCheckBoxes[i];
								HUE_VALUES[i].setActive(false);
								if (jc != null) {
									jc.setSelected(false);
								}
							}
						}
					} finally {
						initializing = false;
					}
				}
				HUE_VALUES[n - 1].setActive(jCheckBox.isSelected());
				applyFilters();
			}
		});
		// Recorded so that the clearing loop in any box's listener can untick this box later.
		hueCheckBoxes[n - 1] = jCheckBox;
	}

	/**
	 * ActionListener for the chooser dialog's OK button. It copies the chooser's color, so a
	 * dialog closed any other way leaves the value set by reset, which is null.
	 */
	private static class ColorTracker implements ActionListener, Serializable {
		private static final long serialVersionUID = 1L;
		private final JColorChooser chooser;
		private Color color;

		ColorTracker(final JColorChooser c) {
			chooser = c;
		}

		public void reset() {
			color = null;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			color = chooser.getColor();
		}

		public Color getColor() {
			return color;
		}
	};

	/**
	 * Opens a modal color dialog preset to currentColor and returns the picked color, or null on
	 * cancel or close. The chooser and tracker are made once and reused. The tracker is reset
	 * before each dialog so an earlier pick cannot leak into a cancelled one. Because the dialog
	 * is modal, setVisible blocks until it closes, so the tracker holds the result when it is
	 * read.
	 */
	private Color getColor(final Color currentColor) {
		if (colorChooser == null) {
			colorChooser = new JColorChooser();
			colorTracker = new ColorTracker(colorChooser);
		}
		colorTracker.reset();
		final JDialog dial = JColorChooser.createDialog(getParent(), strings.getString("Dic_Color"), true, colorChooser,
				colorTracker, null);
		// Set after createDialog, so the dialog opens on the current reference color.
		colorChooser.setColor(currentColor);
		dial.setVisible(true);
		return colorTracker.getColor();
	}

	/**
	 * Adds the listener, then sets the box state from the band; setSelected fires no action event,
	 * so the listener does not run here. Two icons are installed, plain and checked, both drawn in
	 * the band's swatch color.
	 */
	private void setupHue(final JCheckBox jCheckBox, final HueDefinition hueDefinition, final ActionListener actionListener) {
		jCheckBox.addActionListener(actionListener);
		jCheckBox.setSelected(hueDefinition.isActive());
		jCheckBox.setSelectedIcon(new HueIcon(hueDefinition.getColor(), true));
		jCheckBox.setIcon(new HueIcon(hueDefinition.getColor(), false));
	}

	/**
	 * A 16-pixel square checkbox icon in a band's color. It shows an outline when unticked, and a
	 * filled square with a check stroke in the foreground color when ticked.
	 */
	private class HueIcon implements Icon {

		private static final int SIZE = 16;

		private final Color color;

		private final boolean selectedIcon;

		public HueIcon(final Color color, final boolean selectedIcon) {
			this.color = color;
			this.selectedIcon = selectedIcon;
		}

		@Override
		public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
			final Graphics2D g2 = (Graphics2D) g;
			g2.setColor(color);
			// The outline and the check mark are both drawn with a two-pixel stroke.
			g2.setStroke(new BasicStroke(2f));
			g2.drawRect(x, y, SIZE - 1, SIZE - 1);
			if (selectedIcon) {
				g2.fillRect(x, y, SIZE - 1, SIZE - 1);
				g2.setColor(RendererConstants.getForegroundColor());
				// The check mark runs through points (4,8), (6,10), (7,10) and (11,5) relative to
				// the icon's corner: a short drop, a flat foot, then a long rise.
				final int[] xp = { x + 4, x + 6, x + 7, x + 11 };
				final int[] yp = { y + 8, y + 10, y + 10, y + 5 };
				g2.drawPolyline(xp, yp, xp.length);
			}
		}

		@Override
		public int getIconWidth() {
			return SIZE;
		}

		@Override
		public int getIconHeight() {
			return SIZE;
		}
	}

	/**
	 * Builds the grid's list in two stages. First, active bands are combined with OR: a color
	 * passes if any one band contains it, and with no active band every palette color passes.
	 * Second, the text filter is applied as a case-insensitive substring match. Text starting with
	 * a digit is matched against getPantoneColor; other text is matched against getPantoneName, or
	 * against getPantoneColor when the name is null. For example, "18" keeps entries whose
	 * getPantoneColor contains 18. Needs pantoneData to be set.
	 */
	private void applyFilters() {
		final List<HueDefinition> hueDefinitions = Arrays.stream(HUE_VALUES).filter(HueDefinition::isActive).collect(Collectors.toList());
		final List<PantoneColor> colors;
		if (hueDefinitions.isEmpty()) {
			colors = pantoneData.getAllColors();
		} else {
			colors = pantoneData.getAllColors().stream()//
					.filter(c -> hueDefinitions.stream().anyMatch(t -> t.isIn(c.getColor())))//
					.collect(Collectors.toList());
		}
		// Add filters
		final String filter = jTextFieldFilter.getText();
		if (filter == null || filter.isEmpty()) {
			colorPaletteComponent.setColors(colors);
		} else {
			final char firstChar = filter.charAt(0);
			final boolean filterCode = Character.isDigit(firstChar);
			final List<PantoneColor> filtredColors = colors.stream()//
					.filter(c -> {
						if (!filterCode && c.getPantoneName() != null) {
							return c.getPantoneName().toLowerCase().contains(filter.toLowerCase());
						} else {
							return c.getPantoneColor().toLowerCase().contains(filter.toLowerCase());
						}
					})//
					.collect(Collectors.toList());
			colorPaletteComponent.setColors(filtredColors);
			// A single match is selected at once, which also makes it the reference color.
			if (filtredColors != null && filtredColors.size() == 1) {
				setSelectedColor(filtredColors.get(0));
			}
		}
	}

	/**
	 * One filter band built from whole numbers: hue bands are divided by 360 and gray bands by
	 * 100. The active flag is the toggle state read by applyFilters and by the checkboxes.
	 */
	private static class HueDefinition {
		final float value;
		final float limite1;
		final float limite2;
		final float limite3;
		final float limite4;
		final boolean biLimit;
		boolean active;
		private final Type type;

		/**
		 * Single-range band; limite3 and limite4 stay 0 and biLimit is false. Example: the entry
		 * (30, 20, 38) becomes value 0.0833 with the range (0.0556, 0.1056].
		 */
		public HueDefinition(final Type type, final int value, final int limite1, final int limite2) {
			this.type = type;
			switch (type) {
			case HUE:
				this.value = value / 360.0f;
				this.limite1 = limite1 / 360.0f;
				this.limite2 = limite2 / 360.0f;
				break;
			case GRAY:
				this.value = value / 100.0f;
				this.limite1 = limite1 / 100.0f;
				this.limite2 = limite2 / 100.0f;
				break;
			default:
				throw new AssertionError("Type unknown " + type);
			}
			this.limite3 = 0;
			this.limite4 = 0;
			this.biLimit = false;
		}

		/**
		 * Two-range band, always scaled by 360 whatever the type; it is used for the band that
		 * wraps around 0 degrees.
		 */
		public HueDefinition(final Type type, final int value, final int limite1, final int limite2, final int limite3, final int limite4) {
			this.type = type;
			this.value = value / 360.0f;
			this.limite1 = limite1 / 360.0f;
			this.limite2 = limite2 / 360.0f;
			this.limite3 = limite3 / 360.0f;
			this.limite4 = limite4 / 360.0f;
			this.biLimit = true;
		}

		public boolean isActive() {
			return active;
		}

		public void setActive(final boolean active) {
			this.active = active;
		}

		/**
		 * Swatch color for the checkbox icon. For HUE it is the band's hue at full saturation and
		 * brightness. For GRAY it is a neutral gray of the band's brightness; for example, 0.9
		 * gives RGB(230,230,230).
		 */
		public Color getColor() {
			switch (type) {
			case HUE:
				return Color.getHSBColor(value, 1.0f, 1.0f);
			case GRAY:
				return Color.getHSBColor(0, 0, value);
			default:
				return null;
			}
		}

		/**
		 * Converts the color to HSB and tests only hue for HUE bands, or only brightness for GRAY
		 * bands; lower bounds are exclusive and upper bounds inclusive. A GRAY band also needs
		 * saturation under 0.05, so tinted colors never count as gray. For example,
		 * RGB(128,128,128) has saturation 0 and brightness 0.502, inside the (0.37, 0.57] band.
		 * RGB(128,128,140) has saturation about 0.086 and fails every gray band.
		 */
		public boolean isIn(final Color color) {
			final float[] hsbvals = new float[3];
			Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsbvals);
			switch (type) {
			case HUE:
				final float h = hsbvals[0];
				if (biLimit) {
					return (limite1 < h && limite2 >= h) || //
							(limite3 < h && limite4 >= h);
				} else {
					return limite1 < h && limite2 >= h;
				}
			case GRAY:
				final float b = hsbvals[2];
				final float s = hsbvals[1];
				return s < 0.05 && (limite1 < b && limite2 >= b);
			default:
				return false;
			}
		}
	}

	/**
	 * Widgets created in initComponents; the thirteen hue boxes are wired in the constructor
	 * through setupHueColor.
	 */
	private JButton jButtonNearestColor;
	private JCheckBox jCheckBoxHue1;
	private JCheckBox jCheckBoxHue10;
	private JCheckBox jCheckBoxHue11;
	private JCheckBox jCheckBoxHue12;
	private JCheckBox jCheckBoxHue13;
	private JCheckBox jCheckBoxHue2;
	private JCheckBox jCheckBoxHue3;
	private JCheckBox jCheckBoxHue4;
	private JCheckBox jCheckBoxHue5;
	private JCheckBox jCheckBoxHue6;
	private JCheckBox jCheckBoxHue7;
	private JCheckBox jCheckBoxHue8;
	private JCheckBox jCheckBoxHue9;
	private JCheckBox jCheckBoxSpacing;
	private JComboBox<String> jComboBoxChipSize;
	private JComboBox<PantoneType> jComboBoxPalette;
	private JLabel jLabelColorNotInPalette;
	private JLabel jLabelFilter;
	private JLabel jLabelNearestColor;
	private JLabel jLabelPalette;
	private JList<PantoneColor> jListSelectedColors;
	private JPanel jPanelCenter;
	private JPanel jPanelFilter;
	private JPanel jPanelGrid;
	private JPanel jPanelHue;
	private JPanel jPanelLeft;
	private JPanel jPanelNearestColor;
	private JPanel jPanelPantoneType;
	private JPanel jPanelPeview;
	private JPanel jPanelTop;
	private JScrollPane jScrollPaneColors;
	private JScrollPane jScrollPaneSelectedColors;
	private JTextField jTextFieldFilter;
	private JTextField jTextFieldPreviewB;
	private JTextField jTextFieldPreviewG;
	private JTextField jTextFieldPreviewHsbB;
	private JTextField jTextFieldPreviewHsbH;
	private JTextField jTextFieldPreviewHsbS;
	private JTextField jTextFieldPreviewR;

	/**
	 * Creates and lays out every widget. The left column, 260 pixels wide and placed on the east
	 * side, stacks from the top: the spacing box and size combo, a filler, the filter field,
	 * another filler, the reference-color box with its RGB and HSB rows, and the selected-colors
	 * list, which alone takes the spare height. The center holds a top bar with the palette combo
	 * and hue boxes, above the chip grid. The listeners added here forward to the handler methods
	 * further down.
	 */
	private void initComponents() {

		jPanelLeft = new JPanel();
		jPanelGrid = new JPanel();
		jCheckBoxSpacing = new javax.swing.JCheckBox();
		jComboBoxChipSize = new JComboBox<>();
		filler3 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 20), new java.awt.Dimension(0, 20),
				new java.awt.Dimension(32767, 20));
		jPanelFilter = new JPanel();
		jLabelFilter = new JLabel();
		jTextFieldFilter = new JTextField();
		filler5 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 20), new java.awt.Dimension(0, 20),
				new java.awt.Dimension(32767, 20));
		jPanelNearestColor = new JPanel();
		jLabelColorNotInPalette = new JLabel();
		jLabelNearestColor = new JLabel();
		jButtonNearestColor = new JButton();
		jPanelPeview = new JPanel();
		final JLabel jLabelR = new JLabel();
		jTextFieldPreviewR = new JTextField();
		final JLabel jLabelG = new JLabel();
		jTextFieldPreviewG = new JTextField();
		final JLabel jLabelB = new JLabel();
		jTextFieldPreviewB = new JTextField();
		final JLabel jLabelHsbH = new JLabel();
		jTextFieldPreviewHsbH = new JTextField();
		final JLabel jLabelHsbS = new JLabel();
		jTextFieldPreviewHsbS = new JTextField();
		final JLabel jLabelHsbB = new JLabel();
		jTextFieldPreviewHsbB = new JTextField();
		jScrollPaneSelectedColors = new JScrollPane();
		jListSelectedColors = new JList<>();
		jPanelCenter = new JPanel();
		jPanelTop = new JPanel();
		jPanelPantoneType = new JPanel();
		this.jLabelPalette = new JLabel();
		this.jComboBoxPalette = new JComboBox<>();
		this.filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0),
				new java.awt.Dimension(32767, 0));
		jPanelHue = new JPanel();
		this.jCheckBoxHue1 = new JCheckBox();
		this.jCheckBoxHue2 = new JCheckBox();
		this.jCheckBoxHue3 = new JCheckBox();
		this.jCheckBoxHue4 = new JCheckBox();
		this.jCheckBoxHue5 = new JCheckBox();
		this.jCheckBoxHue6 = new JCheckBox();
		this.jCheckBoxHue7 = new JCheckBox();
		this.jCheckBoxHue8 = new JCheckBox();
		this.jCheckBoxHue9 = new JCheckBox();
		this.jCheckBoxHue10 = new JCheckBox();
		this.jCheckBoxHue11 = new JCheckBox();
		this.jCheckBoxHue12 = new JCheckBox();
		this.jCheckBoxHue13 = new JCheckBox();
		this.filler4 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0),
				new java.awt.Dimension(32767, 0));
		jScrollPaneColors = new JScrollPane();

		setPreferredSize(new java.awt.Dimension(900, 600));
		setLayout(new java.awt.BorderLayout());

		jPanelLeft.setMaximumSize(new java.awt.Dimension(260, Integer.MAX_VALUE));
		jPanelLeft.setMinimumSize(new java.awt.Dimension(260, 165));
		jPanelLeft.setPreferredSize(new java.awt.Dimension(260, 272));
		jPanelLeft.setLayout(new java.awt.GridBagLayout());

		jPanelGrid.setLayout(new java.awt.GridBagLayout());

		jCheckBoxSpacing.setText(strings.getString("Dic_Spacing")); // NOI18N
		jCheckBoxSpacing.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jCheckBoxSpacingActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelGrid.add(jCheckBoxSpacing, gridBagConstraints);

		jComboBoxChipSize.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jComboBoxChipSizeActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelGrid.add(jComboBoxChipSize, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.weightx = 1.0;
		jPanelLeft.add(jPanelGrid, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		jPanelLeft.add(filler3, gridBagConstraints);

		jLabelFilter.setIcon(IconManagement.getIcon(IconKey.SEEK));
		jLabelFilter.setToolTipText("Filter");
		jPanelFilter.add(jLabelFilter);

		jTextFieldFilter.setMinimumSize(new java.awt.Dimension(80, 20));
		jTextFieldFilter.setPreferredSize(new java.awt.Dimension(200, 20));
		// Refilters on every key release, so the grid follows each keystroke.
		jTextFieldFilter.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyReleased(final java.awt.event.KeyEvent evt) {
				jTextFieldFilterKeyReleased(evt);
			}
		});
		jPanelFilter.add(jTextFieldFilter);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanelLeft.add(jPanelFilter, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		jPanelLeft.add(filler5, gridBagConstraints);

		jPanelNearestColor.setBorder(javax.swing.BorderFactory.createTitledBorder(strings.getString("dic_near_color")));
		jPanelNearestColor.setLayout(new java.awt.GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelNearestColor.add(jLabelColorNotInPalette, gridBagConstraints);

		jLabelNearestColor.setPreferredSize(new java.awt.Dimension(180, 20));
		// A press on the reference swatch opens the color chooser.
		jLabelNearestColor.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(final java.awt.event.MouseEvent evt) {
				jLabelNearestColorMousePressed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelNearestColor.add(jLabelNearestColor, gridBagConstraints);

		jButtonNearestColor.setIcon(IconManagement.getIcon(IconKey.SELECT));
		jButtonNearestColor.setToolTipText(strings.getString("Dic_Shoe_Color_FindClosestColor")); // NOI18N
		// Starts disabled until setColorForNearestColor is given a color.
		jButtonNearestColor.setEnabled(false);
		jButtonNearestColor.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonNearestColor.setMinimumSize(new java.awt.Dimension(25, 25));
		jButtonNearestColor.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonNearestColor.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jButtonNearestColorActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelNearestColor.add(jButtonNearestColor, gridBagConstraints);

		jPanelPeview.setLayout(new java.awt.GridBagLayout());

		jLabelR.setText("R");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jLabelR, gridBagConstraints);

		// Read-only; the preview fields only display values computed in setColorForNearestColor.
		jTextFieldPreviewR.setEditable(false);
		jTextFieldPreviewR.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
		jTextFieldPreviewR.setMaximumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewR.setMinimumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewR.setPreferredSize(new java.awt.Dimension(30, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jTextFieldPreviewR, gridBagConstraints);

		jLabelG.setText("G");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jLabelG, gridBagConstraints);

		jTextFieldPreviewG.setEditable(false);
		jTextFieldPreviewG.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
		jTextFieldPreviewG.setMaximumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewG.setMinimumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewG.setPreferredSize(new java.awt.Dimension(30, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jTextFieldPreviewG, gridBagConstraints);

		jLabelB.setText("B");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jLabelB, gridBagConstraints);

		jTextFieldPreviewB.setEditable(false);
		jTextFieldPreviewB.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
		jTextFieldPreviewB.setMaximumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewB.setMinimumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewB.setPreferredSize(new java.awt.Dimension(30, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jTextFieldPreviewB, gridBagConstraints);

		jLabelHsbH.setText("H");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jLabelHsbH, gridBagConstraints);

		jTextFieldPreviewHsbH.setEditable(false);
		jTextFieldPreviewHsbH.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
		jTextFieldPreviewHsbH.setMaximumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewHsbH.setMinimumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewHsbH.setPreferredSize(new java.awt.Dimension(30, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jTextFieldPreviewHsbH, gridBagConstraints);

		jLabelHsbS.setText("S");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jLabelHsbS, gridBagConstraints);

		jTextFieldPreviewHsbS.setEditable(false);
		jTextFieldPreviewHsbS.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
		jTextFieldPreviewHsbS.setMaximumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewHsbS.setMinimumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewHsbS.setPreferredSize(new java.awt.Dimension(30, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jTextFieldPreviewHsbS, gridBagConstraints);

		jLabelHsbB.setText("B");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jLabelHsbB, gridBagConstraints);

		jTextFieldPreviewHsbB.setEditable(false);
		jTextFieldPreviewHsbB.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
		jTextFieldPreviewHsbB.setMaximumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewHsbB.setMinimumSize(new java.awt.Dimension(30, 20));
		jTextFieldPreviewHsbB.setPreferredSize(new java.awt.Dimension(30, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPeview.add(jTextFieldPreviewHsbB, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		jPanelNearestColor.add(jPanelPeview, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelLeft.add(jPanelNearestColor, gridBagConstraints);

		jScrollPaneSelectedColors.setViewportView(jListSelectedColors);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelLeft.add(jScrollPaneSelectedColors, gridBagConstraints);

		add(jPanelLeft, java.awt.BorderLayout.EAST);

		jPanelCenter.setPreferredSize(new java.awt.Dimension(700, 37));
		jPanelCenter.setLayout(new java.awt.BorderLayout());

		jPanelTop.setLayout(new java.awt.GridBagLayout());

		jPanelPantoneType.setLayout(new java.awt.GridBagLayout());

		this.jLabelPalette.setText(strings.getString("dic_pantone_color_library")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPantoneType.add(this.jLabelPalette, gridBagConstraints);

		// Each action on this combo reloads pantoneData through jComboBoxPaletteActionPerformed.
		this.jComboBoxPalette.setRenderer(new PantoneTypeComboBoxRenderer());
		this.jComboBoxPalette.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jComboBoxPaletteActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelPantoneType.add(this.jComboBoxPalette, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanelPantoneType.add(this.filler2, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelTop.add(jPanelPantoneType, gridBagConstraints);

		jPanelHue.setBackground(RendererConstants.getCellBackgroundColor());

		jPanelHue.add(this.jCheckBoxHue1);
		jPanelHue.add(this.jCheckBoxHue2);
		jPanelHue.add(this.jCheckBoxHue3);
		jPanelHue.add(this.jCheckBoxHue4);
		jPanelHue.add(this.jCheckBoxHue5);
		jPanelHue.add(this.jCheckBoxHue6);
		jPanelHue.add(this.jCheckBoxHue7);
		jPanelHue.add(this.jCheckBoxHue8);
		jPanelHue.add(this.jCheckBoxHue9);
		jPanelHue.add(this.jCheckBoxHue10);
		jPanelHue.add(this.jCheckBoxHue11);
		jPanelHue.add(this.jCheckBoxHue12);
		jPanelHue.add(this.jCheckBoxHue13);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanelTop.add(jPanelHue, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanelTop.add(this.filler4, gridBagConstraints);

		jPanelCenter.add(jPanelTop, java.awt.BorderLayout.PAGE_START);

		// Keeping the vertical bar always shown stops the viewport width from changing when the
		// chip list grows past one screen.
		jScrollPaneColors.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jPanelCenter.add(jScrollPaneColors, java.awt.BorderLayout.CENTER);

		add(jPanelCenter, java.awt.BorderLayout.CENTER);
	}

	private javax.swing.Box.Filler filler2;
	private javax.swing.Box.Filler filler3;
	private javax.swing.Box.Filler filler4;
	private javax.swing.Box.Filler filler5;

	/**
	 * Reads the chosen type, fetches its PantoneFileData, then refilters and checks the reference
	 * color against the new palette. Both of those read pantoneData, so the assignment must come
	 * first.
	 */
	private void jComboBoxPaletteActionPerformed(final java.awt.event.ActionEvent evt) {
		final PantoneType pantoneType = jComboBoxPalette.getItemAt(jComboBoxPalette.getSelectedIndex());
		final PantoneFileData pantoneFileData = PantoneFileData.getInstance(pantoneType);
		this.pantoneData = pantoneFileData;
		applyFilters();
		updateNearestColorWarning();
	}

	/**
	 * Ticked gives the grid spacing 2; unticked gives 0.
	 */
	private void jCheckBoxSpacingActionPerformed(final java.awt.event.ActionEvent evt) {
		colorPaletteComponent.setSpacing(jCheckBoxSpacing.isSelected() ? 2 : 0);
	}

	/**
	 * Maps the five entries to chip sizes 16, 24, 40, 64 and 90. Any other index, such as -1 when
	 * nothing is selected, leaves the size unchanged.
	 */
	private void jComboBoxChipSizeActionPerformed(final java.awt.event.ActionEvent evt) {
		final int selectedIndex = jComboBoxChipSize.getSelectedIndex();
		switch (selectedIndex) {
		case 0:
			colorPaletteComponent.setChipSize(16);
			break;
		case 1:
			colorPaletteComponent.setChipSize(24);
			break;
		case 2:
			colorPaletteComponent.setChipSize(40);
			break;
		case 3:
			colorPaletteComponent.setChipSize(64);
			break;
		case 4:
			colorPaletteComponent.setChipSize(90);
			break;
		default:
			break;
		}

	}

	private void jTextFieldFilterKeyReleased(final java.awt.event.KeyEvent evt) {
		applyFilters();
	}

	/**
	 * Asks the current palette for the entry closest to the reference color, selects it and
	 * scrolls it into view. Selecting a non-null result also switches to its palette and makes it
	 * the reference color; a null result only clears the selection.
	 */
	private void jButtonNearestColorActionPerformed(final java.awt.event.ActionEvent evt) {
		if (this.nearestColorToSearch != null) {
			final PantoneColor nearestPantoneColor = pantoneData.closeColor(nearestColorToSearch);
			setSelectedColor(nearestPantoneColor);
			scrollToViewSelectedColor();
		}
	}

	/**
	 * Opens the chooser on the current reference color. Cancelling returns null, which keeps the
	 * old color.
	 */
	private void jLabelNearestColorMousePressed(final java.awt.event.MouseEvent evt) {
		final Color color = getColor(nearestColorToSearch);
		if (color != null) {
			setColorForNearestColor(color);
		}

	}

}

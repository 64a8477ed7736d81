/*
 * Renders one table cell of an operation graph as a panel: the layer's image sits in the center
 * with optional warning and quantity overlays, and a title strip below holds the layer text and a
 * stream icon. For each cell, setValue fetches and rescales the image from the image engine and
 * picks a background colour. That colour comes from the layer's assembly group when the model is
 * sorted by ASSEMBLY. setValue then builds an HTML tooltip and, for a ContainedTable, a tooltip
 * image. The assemblyColors cache is shared across cells and is emptied on every model filling
 * event and by clear. Whether tooltip images come from a separate ToolTipImageEngine or from
 * rescaling the main engine's image is decided once, in the constructor, from a preference.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.impl.JunonR2LayImpl;
import com.solsadex.junon.impl.JunonRxDefImpl;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.R2PredefinedNPreferences;
import com.solsadex.junon.swing.common.InsetLabel;
import com.solsadex.junon.swing.layer2d.ImageBufferEvent;
import com.solsadex.junon.swing.layer2d.Layer2dAdvancedTableCell;
import com.solsadex.junon.swing.layer2d.Layer2dImageEngine;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.RendererConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * For a layer, represent it
 */
public class C10GraphElemTypeRendererComponent extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Set to null by clear; setValue, setTooltip and updateSize all read it, so clear must be the
	 * last call on this renderer.
	 */
	private Layer2dImageEngine imageEngine;
	private final InsetLabel layerPresentationLabel;

	private final JPanel titlePanel;
	private final JLabel titleLabel;
	/**
	 * Created only when imageEngine is non-null and the preference asks for unfused caches;
	 * getToolTipImage, getToolTipImageDim and clear read it only when useUnfusedToolTipCaches is
	 * true.
	 */
	private Layer2dImageEngine toolTipEngine;
	private final NClass nClass;
	private final OperationModel operationModel;
	private final Icon mainStreamIcon = IconManagement.getIcon(IconKey.OPERATION_SEQUENCE_MAIN_STREAM);
	private final Icon seconStreamIcon = IconManagement.getIcon(IconKey.OPERATION_SEQUENCE_2NDRY_STREAM);
	/**
	 * Maps each value of getGroupeAssemblage to a background colour; filled lazily by
	 * getColorFromPoids and rebuilt on the first lookup after it is emptied.
	 */
	private Map<Integer, Color> assemblyColors = new HashMap<Integer, Color>();
	/**
	 * The constructor always overwrites this default.
	 */
	private boolean useUnfusedToolTipCaches = true;

	public C10GraphElemTypeRendererComponent(final Layer2dImageEngine imageEngine, final NClass nClass, final OperationModel operationModel) {
		this.imageEngine = imageEngine;
		this.operationModel = operationModel;
		// Emptying the colour cache on each refill makes the next lookup rebuild it from the
		// model's current group list.
		operationModel.addFillingListener((final boolean forInitialisation) -> {
			assemblyColors.clear();
		});
		final NPreference layerPref = NPreference
				.getPredefinedNPreference(R2PredefinedNPreferences.Preference.PREF_LAYER_TABLE_FUSE_TOOLTIP_CACHES);
		if (layerPref != null) {
			// The preference stores the "fuse" flag, so unfused means its negation; a missing
			// preference selects the fused path.
			useUnfusedToolTipCaches = !(Boolean) layerPref.getValue();
		} else {
			useUnfusedToolTipCaches = false;
		}
		if (imageEngine != null && useUnfusedToolTipCaches) {
			toolTipEngine = new ToolTipImageEngine(imageEngine, nClass);
		}
		this.nClass = nClass;
		super.setLayout(new BorderLayout());
		layerPresentationLabel = new InsetLabel(new JLabel(), false);
		super.add(layerPresentationLabel, BorderLayout.CENTER);
		titleLabel = new JLabel();
		titleLabel.setOpaque(true);
		titleLabel.setPreferredSize(new Dimension(20, 20));
		titlePanel = new JPanel();
		titlePanel.setPreferredSize(new Dimension(20, 25));
		titlePanel.setLayout(new GridBagLayout());
		final GridBagConstraints cs = new GridBagConstraints();
		cs.gridx = 0;
		cs.gridy = 0;
		cs.weightx = 100;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.anchor = GridBagConstraints.NORTH;
		// Four pixels of horizontal padding keep the title text off the panel edges; weightx with
		// HORIZONTAL fill lets the label take the whole width.
		cs.insets = new Insets(0, 4, 0, 4);
		titlePanel.add(titleLabel, cs);
		super.add(titlePanel, BorderLayout.SOUTH);
	}

	/**
	 * Pins the image label's minimum and maximum size to the engine's image size for the table
	 * tag, so the layout cannot stretch or shrink the picture.
	 */
	private void updateSize(final String tag) {
		layerPresentationLabel.setMinimumSize(imageEngine.getImagePropertiesProvider().getImgSize(tag));
		layerPresentationLabel.setMaximumSize(imageEngine.getImagePropertiesProvider().getImgSize(tag));
	}

	/**
	 * @param cellWidth the width of this element, in number of columns
	 */
	public void setValue(final JLabel pcomp, final ContainedTable cTable, final NLayer layer, final int cellWidth, final boolean isSelected,
			final boolean localIsSelected, final NC10nGraphElemType elemType, final int row, final int col) {
		// A single-column table always renders width 1; for example, cellWidth 3 renders three
		// columns wide in a 5-column table but one column wide in a 1-column table.
		final int renderWidth = cTable.getColumnCount() > 1 ? cellWidth : 1;
		BufferedImage img = imageEngine.smartGet(layer.getId(), layer, renderWidth, cTable.getTag());
		final Rectangle cellRect = cTable.getCellRect(row, col, false);
		// Target width is one cell's width times renderWidth (an 80 px cell with renderWidth 3
		// gives 240). Target height is the image's own height, or -1 when the engine returned no
		// image.
		final Dimension newDim = new Dimension(cellRect.getSize());
		if (renderWidth > 1) {
			newDim.width *= renderWidth;
		}
		newDim.height = img == null ? -1 : img.getHeight();
		img = imageEngine.getWellDisplayedPicture(img, localIsSelected || isSelected, newDim);
		// Only a local selection copies the renderer label's border; a table-level selection is
		// shown by darkening the background further down.
		if (localIsSelected) {
			layerPresentationLabel.setBorder(pcomp.getBorder());
		} else {
			layerPresentationLabel.setBorder(null);
		}
		layerPresentationLabel.setBackground(pcomp.getBackground());
		layerPresentationLabel.setForeground(pcomp.getForeground());
		layerPresentationLabel.setIcon(img == null ? null : new ImageIcon(img));
		layerPresentationLabel.setText("");
		final NLayerNatureType layNat = JunonTabCouchesImpl.getInstance().getLayerNature(nClass.getMainProject(), layer);
		// Piece natures get a warning overlay when category or quantities are inconsistent, plus
		// the quantity text. The three other listed natures clear both overlays, and any other
		// nature leaves them as the last rendered cell set them.
		switch (layNat) {
		case PIECE:
		case PIECE_PRECOUPE: {
			final boolean isCategOk = JunonTabCouchesImpl.getInstance().isCategoryConsistent(nClass.getMainProject(), layer);
			final boolean areQtiesOk = JunonTabCouchesImpl.getInstance().areQuantitiesConsistent(nClass.getMainProject(), layer);
			final boolean isVerifOk = isCategOk && areQtiesOk;
			if (!isVerifOk) {
				layerPresentationLabel.setUpperLeftOverIcon(IconManagement.getIcon(IconKey.WARNING));
			} else {
				layerPresentationLabel.setUpperLeftOverIcon(null);
			}
			final String layerQty = JunonTabCouchesImpl.getInstance().getLayerQty(nClass.getMainProject(), layer, false);
			layerPresentationLabel.setUpperRightOverText(layerQty);
			break;
		}
		case OUTILS:
		case SUBSET:
		case OPERATION:
			layerPresentationLabel.setUpperRightOverText(null);
			layerPresentationLabel.setUpperLeftOverIcon(null);
			break;
		default:
			break;
		}
		// With a local selection, the background copied from pcomp is kept. Otherwise it is
		// replaced by the group colour, darkened when the table marks the row selected.
		if (!localIsSelected) {
			if (isSelected) {
				layerPresentationLabel.setBackground(getBackGroundColor(operationModel, cTable, elemType).darker());
			} else {
				layerPresentationLabel.setBackground(getBackGroundColor(operationModel, cTable, elemType));
			}
		}

		final Layer2dAdvancedTableCell layerCell = new Layer2dAdvancedTableCell(nClass, layer);
		// The title text is built from the background already chosen, so it must come after the
		// colour logic; the title label and panel then share that colour.
		titleLabel.setText(layerCell.toString(layerPresentationLabel.getBackground()));
		titleLabel.setBackground(layerPresentationLabel.getBackground());
		titlePanel.setBackground(layerPresentationLabel.getBackground());
		if (elemType != null) {
			// The follow-up value is compared case-insensitively. When elemType is null, the title
			// icon is left as it was.
			switch (elemType.getFollowUp().toUpperCase()) {
			case "MAINSTREAM":
				titleLabel.setIcon(mainStreamIcon);
				break;
			case "SECONDARY_STREAM":
				titleLabel.setIcon(seconStreamIcon);
				break;
			default:
				titleLabel.setIcon(null);
			}
		}
		setTooltip(cTable, this, layer, cellWidth);
		setBackground(layerPresentationLabel.getBackground());
		layerPresentationLabel.setAsSelected(isSelected || localIsSelected);
		// Runs last, after the icon has been set, so the sizes match the current table tag.
		updateSize(cTable.getTag());
	}

	/**
	 * Unpacks the layer and cell width from the element; a null element leaves the panel exactly
	 * as the previous cell left it.
	 */
	public void setValue(final JLabel pcomp, final ContainedTable cTable, final NC10nGraphElemType elemType, final boolean isSelected,
			final boolean localIsSelected, final int row, final int column) {
		if (elemType != null) {
			setValue(pcomp, cTable, elemType.getLayer(), elemType.getCellWidth(), isSelected, localIsSelected, elemType, row, column);
		}
	}

	/**
	 * Only in ASSEMBLY sort order: a layer that is itself a part uses its own group colour, any
	 * other layer uses the colour of the part that owns it, and everything else falls back to the
	 * component's background.
	 */
	private Color getBackGroundColor(final OperationModel operationModel, final Component c, final NC10nGraphElemType element) {
		if (operationModel.getSortOrder() == OperationSortOrder.ASSEMBLY && element != null) {
			if (operationModel.isAPart(element.getLayer())) {
				return getColorFromPart(operationModel, element.getLayer());
			} else {
				final NLayer part = operationModel.getPartOf(element);
				if (part != null) {
					return getColorFromPart(operationModel, part);
				}
			}
		}
		return c.getBackground();
	}

	private Color getColorFromPart(final OperationModel operationModel, final NLayer part) {
		// The accessor result is cast to Integer and used as the key into assemblyColors.
		final Integer poids = (Integer) operationModel.getGroupeAssemblageAccessor().get(part);
		return getColorFromPoids(operationModel, poids);
	}

	/**
	 * Colours alternate in list order: the first group gets the alternate-row colour, the second
	 * the odd-group colour, the third the alternate-row colour again, and so on. A poids not in
	 * the list yields null.
	 */
	private Color getColorFromPoids(final OperationModel operationModel, final Integer poids) {
		if (assemblyColors.isEmpty()) {
			final List<Integer> pds = operationModel.getGroupeAssemblage();
			boolean f = true;
			for (final int i : pds) {
				assemblyColors.put(i, f ? RendererConstants.getCellBackgroundColorAlternateRow() : RendererConstants.getOddGroupBackgroundColor());
				f = !f;
			}
		}
		return assemblyColors.get(poids);
	}

	/**
	 * Always emits three cells per row (label, colon, value); a null label becomes two empty
	 * cells, so label-less values stay aligned in the third column.
	 */
	private void appendRow(final StringBuilder sb, final String label, final String value) {
		sb.append("<tr>");
		if (label == null) {
			sb.append("<td/><td/>");
		} else {
			sb.append("<td>").append(label).append("</td><td>:</td>");
		}
		if (value == null) {
			sb.append("<td/>");
		} else {
			sb.append("<td>").append(value).append("</td>");
		}
		sb.append("</tr>");
	}

	/**
	 * Builds an HTML tooltip whose content depends on the layer nature; a null layer removes the
	 * tooltip and skips the tooltip image.
	 */
	public void setTooltip(final JTable table, final JComponent c, final NLayer layer, final int cellWidth) {
		if (layer == null) {
			c.setToolTipText(null);
			return;
		}
		final StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		final NLayerNatureType layNat = JunonTabCouchesImpl.getInstance().getLayerNature(nClass.getMainProject(), layer);
		final Layer2dAdvancedTableCell layerCell = new Layer2dAdvancedTableCell(nClass, layer);
		// The nature is looked up for every layer, but only the OPERATION branch uses it.
		final int selectedNatureId = JunonR2LayImpl.getInstance().getLayOpNature(nClass.getMainProject(), layer);
		final OperationNature selectedNature = new OperationNature(selectedNatureId);
		switch (layNat) { // Indiquer les précautions éventuelles
		case PIECE:
		case PIECE_PRECOUPE: {
			sb.append(layerCell.toString());
			sb.append("<br>");
			sb.append("<table cellpadding='0'>");
			appendRow(sb, null, BasicPluginManagement.getInstance().getString(layNat.getDicDisplayName()));
			appendRow(sb, null, JunonTabCouchesImpl.getInstance().getMatiereHtml(nClass.getMainProject(), layer));
			// Called with true here, whereas the cell overlay in setValue passes false; the row is
			// omitted when no quantity comes back.
			final String layerQty = JunonTabCouchesImpl.getInstance().getLayerQty(nClass.getMainProject(), layer, true);

			if (layerQty != null) {
				appendRow(sb, BasicPluginManagement.getInstance().getString("dic_lt_quantity_abrev"), layerQty);
			}
			sb.append("</table>");
			final boolean isCategOk = JunonTabCouchesImpl.getInstance().isCategoryConsistent(nClass.getMainProject(), layer);
			if (!isCategOk) {
				sb.append("<br>");
				sb.append(BasicPluginManagement.getInstance().getString("Dic_R2_Category_Not_Consistent_Btwn_Part_And_Precut"));
			}
			final boolean areQtiesOk = JunonTabCouchesImpl.getInstance().areQuantitiesConsistent(nClass.getMainProject(), layer);
			if (!areQtiesOk) {
				sb.append("<br>");
				sb.append(BasicPluginManagement.getInstance().getString("Dic_R2_Qties_Not_Consistent_Btwn_Part_And_Precut"));
			}
			break;
		}
		case OUTILS:
		case SUBSET: {
			sb.append(layerCell.toString());
			sb.append("<br>");
			sb.append(BasicPluginManagement.getInstance().getString(layNat.getDicDisplayName()));
			break;
		}
		case OPERATION: {
			sb.append(layerCell.toString());
			sb.append("<br>");
			sb.append("<table cellpadding='0'>");
			appendRow(sb, null, BasicPluginManagement.getInstance().getString(layNat.getDicDisplayName()));
			appendRow(sb, null, selectedNature.toString());
			// The side information row is added only for footwear, and only when it is non-empty.
			if (JunonRxDefImpl.getInstance().isFootwear()) {
				final String infoSide = JunonTabCouchesImpl.getInstance().getInfoOpeSide(nClass.getMainProject(), layer);
				if (infoSide != null && !infoSide.isEmpty()) {
					appendRow(sb, null, infoSide);
				}
			}
			sb.append("</table></tbody>");

			break;
		}
		default: {
			sb.append(layerCell.toString());
			break;
		}
		}
		c.setToolTipText(sb.toString());
		// The tooltip image is set only when the tooltip is noticeably larger than the cell image:
		// the width and height ratios must sum to at least 2.8. For example, 200x150 against
		// 100x100 gives 2.0 + 1.5 = 3.5, so the image is set, while 120x120 gives 2.4, so it is
		// cleared.
		if (table instanceof ContainedTable) {
			final ContainedTable ctable = (ContainedTable) table;
			final double diffW = getToolTipImageDim(ctable.getTag()).getWidth()
					/ imageEngine.getImagePropertiesProvider().getImgSize(ctable.getTag()).getWidth();
			final double diffH = getToolTipImageDim(ctable.getTag()).getHeight()
					/ imageEngine.getImagePropertiesProvider().getImgSize(ctable.getTag()).getHeight();
			final double diff = diffW + diffH;
			if (diff >= 2.8) {
				ctable.setTipImage(getToolTipImage(layer, cellWidth, ctable.getTag()));
			} else {
				ctable.setTipImage(null);
			}
		}
	}

	/**
	 * The unfused path asks the dedicated engine for the image at the real cell width. The fused
	 * path takes the main engine's image at width 1, ignoring cellWidth, and rescales it to the
	 * fixed tooltip size.
	 */
	private BufferedImage getToolTipImage(final NLayer layer, final int cellWidth, final String tag) {
		if (useUnfusedToolTipCaches) {
			return toolTipEngine.smartGet(layer.getId(), layer, cellWidth, tag);
		} else {
			return imageEngine.getWellDisplayesTooltipPicture(imageEngine.smartGet(layer.getId(), layer, 1, tag), getToolTipImageDim(tag));
		}
	}

	private Dimension getToolTipImageDim(final String tag) {
		if (useUnfusedToolTipCaches) {
			return toolTipEngine.getImagePropertiesProvider().getImgSize(tag);
		} else {
			return ToolTipImageEngineImagePropertiesProvider.toolTipImageDim;
		}
	}

	/**
	 * Finds a background for an empty cell by checking, in order, the parent container's first
	 * column in this row and in the row above, then the local table's first column, the cell
	 * above, and the cell above-left. It returns white when none is found.
	 */
	public Color getClosest(final ContainedTable table, final OperationModel operationModel, final int row, final int column) {
		final NC10nGraphElemType firstOfAbsRow = (NC10nGraphElemType) table.getParentContainer().getValueAt(row, 0);
		if (firstOfAbsRow != null) {
			return getBackGroundColor(operationModel, table, firstOfAbsRow);
		} else if (row > 0) {
			final NC10nGraphElemType upOfAbsRow = (NC10nGraphElemType) table.getParentContainer().getValueAt(row - 1, 0);
			if (upOfAbsRow != null) {
				return getBackGroundColor(operationModel, table, upOfAbsRow);
			}
			// Converts absolute coordinates to the local table's: with firstRow 8 and colFrom 4,
			// row 10 and column 6 become local (2, 2), and the checks read (2,0), then (1,2), then
			// (1,1).
			final int localRow = row - table.getModel().getFirstRow();
			final int localColumn = column - table.getModel().getColFrom();
			final NC10nGraphElemType firstOfRow = (NC10nGraphElemType) table.getValueAt(localRow, 0);
			if (firstOfRow != null) {
				return getBackGroundColor(operationModel, table, firstOfRow);
			} else if (localRow > 0) {
				final NC10nGraphElemType above = (NC10nGraphElemType) table.getValueAt(localRow - 1, localColumn);
				if (above != null) {
					return getBackGroundColor(operationModel, table, above);
				} else if (localColumn > 0) {
					final NC10nGraphElemType upAbove = (NC10nGraphElemType) table.getValueAt(localRow - 1, localColumn - 1);
					if (upAbove != null) {
						return getBackGroundColor(operationModel, table, upAbove);
					}
				}
			}
		}
		return Color.white;
	}

	/**
	 * Flushes both engines' buffers as a structure change and drops the engine references; the
	 * colour cache is emptied too.
	 */
	public void clear() {
		imageEngine.clearRendererBuffer(ImageBufferEvent.structure_changed);
		if (useUnfusedToolTipCaches) {
			toolTipEngine.clearRendererBuffer(ImageBufferEvent.structure_changed);
		}
		assemblyColors.clear();
		imageEngine = null;
		if (useUnfusedToolTipCaches) {
			toolTipEngine = null;
		}
	}
}

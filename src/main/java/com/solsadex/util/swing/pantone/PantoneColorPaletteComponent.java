/*
 * Draws a list of Pantone colors as a centered grid of chips, filled row by row, and keeps it as
 * wide as an enclosing viewport. Chip sizes of 80 or more give named mode, with taller cells
 * carrying two text lines; smaller chips show a hover popup instead. Clicks edit the ordered
 * selection in selectedColorModel, which a JList can share; only setSelectedColor reports a
 * change, through COLOR_CHANGED_PROPERTY.
 */
package com.solsadex.util.swing.pantone;

import com.solsadex.basic.pantone.PantoneColor;
import com.solsadex.util.swing.LookAndFeel;
import com.solsadex.util.swing.RendererConstants;

import java.awt.BasicStroke;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class PantoneColorPaletteComponent extends JComponent {

    public final static String                  COLOR_CHANGED_PROPERTY    = "STR@COLOR_CHANGED_PROPERTY";

    private List<PantoneColor>                  colors;
    private int                                 chipSize = -1;                             // the width/height of colored chips
    /**
     * Like chipSize, -1 means unset and paint draws nothing; a cell adds the spacing once per
     * axis, twice in named mode.
     */
    private int                                 spacing = -1;
    /**
     * checkSize resizes only when the viewport width differs from this; applyChange resets it to 0
     * to force a resize.
     */
    private int                                 lastVisibleWidth;
    private final PantoneColorPopupDialog       colorPopupDialog;
    /**
     * Shared as a JList's model by setSelectionComponent.
     */
    final DefaultListModel<PantoneColor>        selectedColorModel        = new DefaultListModel<PantoneColor>();
    /**
     * Shift-range anchor; set by plain and ctrl clicks but not by range clicks, so repeated
     * shift-clicks extend from the same chip.
     */
    private PantoneColor                        lastClickedColor;
    private boolean                             singleSelect;

    public PantoneColorPaletteComponent() {
        // Separate window with no owner, hidden on mouse exit and when this component stops being
        // displayable.
        colorPopupDialog = new PantoneColorPopupDialog(null);
        init();
    }

    private void init() {
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // Named chips already show their text; over a gap the lookup is null and the popup
                // hides.
                if (!isWithName())
                    colorPopupDialog.setColor(getColorFromPosition(e.getPoint()), e.getLocationOnScreen());
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                PantoneColor clickedColor = getColorFromPosition(e.getPoint());

                // Single-select ignores modifiers; each click replaces the selection.
                if (singleSelect) {
                    setSelectedColor(clickedColor);
                } else {
                    boolean ctrl = (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0;
                    boolean shift = (e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0;

                    // Ctrl+shift toggles the anchor range, ctrl toggles one chip, shift replaces
                    // the selection with the range, none selects one chip.
                    if (ctrl) {
                        if (shift)
                            addOrRemoveSelectedColorFromLastClickedColor(clickedColor);
                        else
                            addOrRemoveSelectedColor(clickedColor);
                    } else {
                        if (shift) {
                            setSelectedColorFromLastClickedColor(clickedColor);
                        } else {
                            setSelectedColor(clickedColor);
                        }
                    }
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                colorPopupDialog.setVisible(false);
            }
        });

        addHierarchyListener((he) -> {
            // Only a pure displayability change of this component itself counts, such as its
            // window being disposed.
            if (he.getChangeFlags() == HierarchyEvent.DISPLAYABILITY_CHANGED && he.getChanged() == he.getSource()) {
                if (!isDisplayable()) {
                    colorPopupDialog.setVisible(false);
                }
            }
        });

    }

    /**
     * Selection becomes the inclusive range between anchor and clicked chip, whichever comes
     * first: anchor at index 5 and click at 2 select 2 to 5. With no anchor or a color not in the
     * list it is just cleared; the anchor stays and no event fires.
     */
    private void setSelectedColorFromLastClickedColor(PantoneColor clickedColor) {
        selectedColorModel.clear();
        if (lastClickedColor != null) {
            int index1 = colors.indexOf(lastClickedColor);
            int index2 = colors.indexOf(clickedColor);

            if (index1 < 0 || index2 < 0) {
                // a click outside the chips or a color no longer displayed gives no range
            } else if (index1 <= index2) {
                for (int i = index1; i <= index2; i++) {
                    selectedColorModel.addElement(colors.get(i));
                }
            } else {
                for (int i = index2; i <= index1; i++) {
                    selectedColorModel.addElement(colors.get(i));
                }
            }
        }
        repaint();

    }

    private void addOrRemoveSelectedColorFromLastClickedColor(PantoneColor clickedColor) {

        // Toggles each chip of the inclusive range, anchor included: anchor 3 selected, 4 and 5
        // not, then ctrl+shift on 5 leaves 4 and 5.
        if (lastClickedColor != null) {
            int index1 = colors.indexOf(lastClickedColor);
            int index2 = colors.indexOf(clickedColor);

            if (index1 < 0 || index2 < 0) {
                // a click outside the chips or a color no longer displayed gives no range
            } else if (index1 <= index2) {
                for (int i = index1; i <= index2; i++) {
                    final PantoneColor color = colors.get(i);
                    if (selectedColorModel.contains(color)) {
                        selectedColorModel.removeElement(color);
                    } else
                        selectedColorModel.addElement(color);
                }
            } else {
                for (int i = index2; i <= index1; i++) {
                    final PantoneColor color = colors.get(i);
                    if (selectedColorModel.contains(color)) {
                        selectedColorModel.removeElement(color);
                    } else
                        selectedColorModel.addElement(color);
                }
            }
        }
        repaint();
    }

    /**
     * Fires with old and new anchor; equal non-null values send no event, so clicking the selected
     * chip again is silent. Null clears the selection.
     */
    public void setSelectedColor(PantoneColor clickedColor) {
        PantoneColor oldClickedColor = lastClickedColor;
        lastClickedColor = clickedColor;

        selectedColorModel.clear();
        if (clickedColor != null)
            selectedColorModel.addElement(clickedColor);

        firePropertyChange(COLOR_CHANGED_PROPERTY, oldClickedColor, lastClickedColor);

        repaint();
    }

    private void addOrRemoveSelectedColor(PantoneColor clickedColor) {
        lastClickedColor = clickedColor;
        if (selectedColorModel.contains(clickedColor)) {
            selectedColorModel.removeElement(clickedColor);
        } else {
            selectedColorModel.addElement(clickedColor);
        }
        repaint();
    }

    /**
     * Chip 20 with spacing 4 gives a 24-pixel cell; chip 80 with spacing 4 gives 88.
     */
    private int getTotalChipWidth() {
        if (isWithName())
            return getChipWidth() + 2 * spacing;
        else
            return getChipWidth() + spacing;
    }

    /**
     * Named cells add 35 pixels for text: chip 80 and spacing 4 give 80 + 35 + 8 = 123.
     */
    private int getTotalChipHeight() {
        if (isWithName())
            return getChipHeight() + 2 * spacing;
        else
            return getChipHeight() + spacing;
    }

    private int getChipWidth() {
        return chipSize;
    }

    private boolean isWithName() {
        return chipSize >= 80;
    }

    private int getChipHeight() {
        if (isWithName())
            return chipSize + 35;
        else
            return chipSize;
    }

    /**
     * Mirrors paint's layout, a cell's spacing counting as its chip. Width 100 with 24-pixel cells
     * fits 4 chips after a 2-pixel margin, so point (30, 30) is column 1, row 1, index 5; margins
     * and points past the last color give null.
     */
    private PantoneColor getColorFromPosition(Point position) {
        if (colors != null) {
            Rectangle bounds = getBounds();
            int chipsByRow = bounds.width / getTotalChipWidth();
            int decalX = (bounds.width - chipsByRow * getTotalChipWidth()) / 2;

            if (position.x >= decalX) {
                int column = (position.x - decalX) / getTotalChipWidth();
                int row = position.y / getTotalChipHeight();

                if (column < chipsByRow) {
                    int index = column + row * chipsByRow;

                    if (index < colors.size()) {
                        return colors.get(index);
                    }
                }
            }
        }
        return null;
    }

    public void checkSize(JViewport jViewport) {
        if (colors != null) {

            int visibleWidth = jViewport.getViewRect().width;
            if (visibleWidth != lastVisibleWidth) {
                // At least one chip per row keeps a too-narrow viewport from dividing by zero.
                // Rows are whole rows plus one: 10 colors at 4 per row give 3, and so do 8.
                int chipsByRow = Math.max(1, visibleWidth / getTotalChipWidth());
                int rowCount = colors.size() / chipsByRow + 1;
                int height = rowCount * getTotalChipHeight();

                lastVisibleWidth = visibleWidth;
                setSize(visibleWidth, height);
                // The viewport's layout reads the preferred size, so it is set too before
                // revalidating the scroll range.
                setPreferredSize(getSize());
                jViewport.revalidate();
            }

        }
    }

    private void applyChange() {
        lastVisibleWidth = 0;

        // to keep the component width equal to the viewport width
        Container parent = SwingUtilities.getUnwrappedParent(this);

        // getUnwrappedParent skips a JLayer wrapper; outside a viewport only a repaint happens.
        if (parent instanceof JViewport) {
            checkSize((JViewport) parent);
        }

        repaint();
    }

    public void setColors(List<PantoneColor> colors) {
        this.colors = colors;
        applyChange();
    }

    public int getChipSize() {
        return chipSize;
    }

    public void setChipSize(int chipSize) {
        this.chipSize = chipSize;
        applyChange();
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        applyChange();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        if ((chipSize < 0) || (spacing < 0))
            return; // paint only if initialized

        Graphics2D g2 = (Graphics2D) g;
        Rectangle bounds = getBounds();

        g2.setColor(RendererConstants.getCellBackgroundColor());
        g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        if (colors != null) {
            int chipsByRow = bounds.width / getTotalChipWidth();
            int decalX = (bounds.width - chipsByRow * getTotalChipWidth()) / 2;
            int x = decalX;
            int y = 0;
            int column = 0;

            for (PantoneColor color : colors) {
                boolean isSelected = selectedColorModel.contains(color);

                g2.setColor(color.getColor());
                // The colored square is chipSize by chipSize; in named mode the frame extends down
                // over the text area.
                g2.fillRect(x, y, getChipWidth(), getChipWidth());

                if (isWithName()) {
                    g2.setColor(RendererConstants.getForegroundColor());
                    g.drawRect(x, y, getChipWidth(), getChipHeight());

                    FontMetrics fm = g2.getFontMetrics();
                    // First line: the Pantone code without its first eight characters, centered
                    // one font height below the square; the name goes a line lower.
                    String text = color.getPantoneColor().substring(8);
                    if ((text != null) && (!text.isBlank())) {
                        g2.drawString(text, x + (chipSize - fm.stringWidth(text)) / 2, y + getChipSize() + fm.getHeight());
                    }

                    String colorPantoneName = color.getPantoneName();
                    if ((colorPantoneName != null) && (!colorPantoneName.isBlank())) {
                        g2.drawString(colorPantoneName, x + (chipSize - fm.stringWidth(colorPantoneName)) / 2, y + getChipSize() + 2 * fm.getHeight());
                    }

                }
                if (isSelected) {
                    Stroke originalStroke = g2.getStroke();

                    g2.setColor(LookAndFeel.getSelectionBgColor());
                    // Frame around the whole cell with a stroke twice the spacing, or 4 when
                    // spacing is 0; spacing 3 gives 6.
                    g2.setStroke(new BasicStroke(spacing == 0 ? 4 : spacing * 2));
                    g2.drawRect(x, y, getTotalChipWidth() - 1, getTotalChipHeight() - 1);

                    g2.setStroke(originalStroke);
                }

                // After chipsByRow chips, x returns to the margin and y drops one cell height.
                if (++column < chipsByRow) {
                    x += getTotalChipWidth();
                } else {
                    column = 0;
                    y += getTotalChipHeight();
                    x = decalX;
                }
            }
        }
    }

    /**
     * Sets the State of Mutually Exclusive Selection Mode Property. If true - then only a single color can be seleced. If
     * false - then multiple colors can be selected. By default the value is false.
     *
     * @param singleSelect the state
     */
    void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * @return the selected PANTONE colors
     */
    List<PantoneColor> getSelectedPantoneColors() {
        // A new list in selection order; changing it leaves the selection alone.
        ArrayList<PantoneColor> selectedColors = new ArrayList<>();

        for (int i = 0; i < selectedColorModel.getSize(); i++) {
            selectedColors.add(selectedColorModel.elementAt(i));
        }

        return selectedColors;
    }

    /**
     * Paint's layout with at least one chip per row, returning the full cell in this component's
     * coordinates; at 4 per row, index 5 is row 1, column 1. Null if colors are unset or the color
     * is absent.
     */
    Rectangle getColorBounds(PantoneColor color) {
        if (colors == null) return null;
        int index = colors.indexOf(color);
        if (index >= 0) {
            Rectangle bounds = getBounds();
            int chipsByRow = Math.max(1, bounds.width / getTotalChipWidth());
            int row = index / chipsByRow;
            int column = index - row * chipsByRow;

            int decalX = (bounds.width - chipsByRow * getTotalChipWidth()) / 2;
            int x = decalX + column * getTotalChipWidth();
            int y = row * getTotalChipHeight();

            return new Rectangle(x, y, getTotalChipWidth(), getTotalChipHeight());
        } else
            return null;
    }

    void setSelectionComponent(JList<PantoneColor> jListSelectedColors) {
        jListSelectedColors.setModel(selectedColorModel);
    }

}

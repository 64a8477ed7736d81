/*
 * Color chooser with an extra Pantone tab built on a palette picker. Picking a chip there writes
 * its RGB color to the shared selection model and remembers the Pantone entry, which any later
 * selection change clears. setColor also drives the picker and, when PantoneUtil finds a Pantone
 * color, switches to that tab and selects and scrolls to it.
 */
package com.solsadex.util.swing.pantone;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.basic.pantone.PantoneColor;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.pantone.PantoneUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JTabbedPane;
import javax.swing.colorchooser.AbstractColorChooserPanel;

@SuppressWarnings("serial")
public class PantoneColorChooser extends JColorChooser {
    private PantoneColor selectedPantoneColor;

    public PantoneColorChooser(StringsIF strings, File dmColorFile) throws Exception {

        // Any selection-model change event, from setColor or another panel alike, clears the
        // remembered entry; the Pantone panel restores it after its own change.
        super.getSelectionModel().addChangeListener((e) -> selectedPantoneColor = null);
        super.addChooserPanel(new MyPantoneColorChooserPanel());
    }

    public PantoneColor getSelectedPantoneColor() {
        return selectedPantoneColor;
    }

    private class MyPantoneColorChooserPanel extends AbstractColorChooserPanel {

        private final PantoneColorPickerPanel colorPickerPanel = new PantoneColorPickerPanel();

        public MyPantoneColorChooserPanel() {
            init();
        }

        private void init() {
            colorPickerPanel.setSingleSelect(true);
            colorPickerPanel.setCompactMode(true);
            colorPickerPanel.addColorChangedListener(evt -> {
                PantoneColor pickedColor = PantoneColor.class.cast(evt.getNewValue());
                getColorSelectionModel().setSelectedColor(pickedColor != null ? pickedColor.getColor() : null);
                // Must come after setSelectedColor, whose change event runs the listener that
                // clears this field.
                selectedPantoneColor = pickedColor;
            });

            setLayout(new BorderLayout());
            add(colorPickerPanel, BorderLayout.CENTER);
            // Preferred, minimum and maximum all fixed at 900 by 600, so layouts neither stretch
            // nor shrink the panel.
            Dimension size = new Dimension(900, 600);
            setPreferredSize(size);
            setSize(size);
            setMinimumSize(size);
            setMaximumSize(size);
        }

        /**
         * Empty: selection-model changes are not pulled in here; setColor pushes them to the
         * picker.
         */
        @Override
        public void updateChooser() {
        }

        @Override
        protected void buildChooser() {
        }

        @Override
        public String getDisplayName() {
            return "PANTONE\u00ae";
        }

        @Override
        public Icon getSmallDisplayIcon() {
            return IconManagement.getIcon(IconKey.PANTONE);
        }

        @Override
        public Icon getLargeDisplayIcon() {
            return IconManagement.getMediumIcon(IconKey.PANTONE);
        }

    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);

        AbstractColorChooserPanel[] panels = getChooserPanels();

        // The loop index is used as the tab index, stopping at the first Pantone panel with a
        // match.
        for (int i = 0; i < panels.length; i++) {
            final AbstractColorChooserPanel abstractColorChooserPanel = panels[i];

            if (abstractColorChooserPanel instanceof MyPantoneColorChooserPanel) {
                MyPantoneColorChooserPanel myPantoneColorChooserPanel = (MyPantoneColorChooserPanel) abstractColorChooserPanel;

                // The nearest-color lookup runs even when no Pantone match follows.
                myPantoneColorChooserPanel.colorPickerPanel.setColorForNearestColor(color);
                PantoneColor pantoneColor = PantoneUtil.getPantoneColor(color);
                if (pantoneColor != null) {
                    selectTab(this, i);
                    myPantoneColorChooserPanel.colorPickerPanel.setSelectedColor(pantoneColor);
                    myPantoneColorChooserPanel.colorPickerPanel.scrollToViewSelectedColor();
                    break;
                }
            }

        }

    }

    /**
     * Depth-first walk setting the index on each JTabbedPane reached; it does not go inside a
     * tabbed pane, and null is ignored.
     */
    private static void selectTab(Container cont, int tabIndex) {
        if (cont instanceof JTabbedPane) {
            ((JTabbedPane) cont).setSelectedIndex(tabIndex);
        } else if (cont != null) {
            for (int i = 0; i < cont.getComponentCount(); i++) {
                if (cont.getComponent(i) instanceof Container) selectTab((Container) cont.getComponent(i), tabIndex);
            }
        }
    }
}

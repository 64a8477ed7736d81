/*
 * Opens the viewer of a started host and drives the property editors of the text and radius tools.
 * Each property is read back from the current animation through value(). The renderer field is set
 * at the start of each test, and value() depends on it, so it must be assigned before any read.
 * The first test covers a bounded text field, a combo box, toggle buttons, reopening the tool, a
 * colour typed as a number and a length entered in two units. The second test checks that opening
 * the text dialog keeps an angle set beforehand.
 */
package com.solsadex.junon.swing.properties;

import static com.solsadex.junon.swing.HostScreens.await;
import static com.solsadex.junon.swing.HostScreens.edt;
import static com.solsadex.junon.swing.HostScreens.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.basic.misc.NumberUtil.LinearUnit;
import com.solsadex.basic.number.AngularBigDecimal;
import com.solsadex.junon.animation.event.PointAcquisitionEvent;
import com.solsadex.junon.impl.JunonAnimCurrentImpl;
import com.solsadex.junon.shared.NDiscretePropertyValue;
import com.solsadex.junon.shared.NLTPropIdentifier;
import com.solsadex.junon.shared.NPropIdentifierIF;
import com.solsadex.junon.shared.NInputAsker;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NProperty;
import com.solsadex.junon.swing.HostScreens;
import com.solsadex.junon.swing.cdbrenderer.JCdbRendererPanel;
import com.solsadex.junon.swing.ncolor.NColorComboBox;
import com.solsadex.junon.swing.viewer.JPanelCDBViewer;
import com.solsadex.junon.swing.viewer.NTextAnimationParametersDialog;

import junonhost.JunonHost;
import junonhost.Model;

/** The property editors of the draw tools (text parameters, radius asker) on the model's animation properties. */
class PropertyEditorsTest {

    /**
     * JUnit injects a fresh temporary directory for each test into this instance field.
     */
    @TempDir
    Path dir;

    /**
     * Assigned by each test from the viewer. value() reads the class and viewport of this
     * renderer.
     */
    private JCdbRendererPanel renderer;

    @AfterEach
    void close() throws Exception {
        HostScreens.disposeAll();
    }

    private Object value(NPropIdentifierIF id) throws Exception {
        // Reads on the event dispatch thread from the current-animation instance, for the
        // renderer's class and viewport. These are the properties the editors write to.
        return edt(() -> JunonAnimCurrentImpl.getInstance().getNProperty(renderer.getNClass(), renderer.getNViewport(), id)
                .getValue());
    }

    /**
     * Discrete properties hold an NDiscretePropertyValue, and the assertions compare its label.
     */
    private static String label(Object discrete) {
        return ((NDiscretePropertyValue) discrete).getLabel();
    }

    @Test
    void textFieldsCombosButtonsAndUnits() throws Exception {
        HostScreens.start(dir);
        JunonHost.command("viewer");
        // The viewer frame is found by its title, and its JPanelCDBViewer supplies the renderer.
        JFrame frame = await(JFrame.class, f -> "Test shoe".equals(f.getTitle()));
        JPanelCDBViewer viewer = edt(() -> one(frame, JPanelCDBViewer.class, v -> true));
        renderer = viewer.getInternalPanel();

        // the text tool: its dialog edits the text properties
        edt(() -> one(viewer, AbstractButton.class, b -> "Adds a text".equals(b.getToolTipText())).doClick());
        // Clicking the text tool opens its parameters dialog, and await blocks until it appears.
        NTextAnimationParametersDialog dialog = await(NTextAnimationParametersDialog.class, d -> true);
        // a text field checked against the bounds of its property: a wrong value is shown and not taken
        PropTextField height = edt(() -> one(dialog, PropTextField.class,
                f -> "5.0".equals(f.getText())));
        // Typing 12 is expected to reach the property directly. Typing 1000 leaves the property at
        // 12 and changes the field's border, which is how the test detects a rejected value.
        edt(() -> height.setText("12"));
        assertEquals(12.0, value(NLTPropIdentifier.P_LT_HAUTEUR_TEXTE));
        Border normal = edt(height::getBorder);
        edt(() -> height.setText("1000"));
        assertEquals(12.0, value(NLTPropIdentifier.P_LT_HAUTEUR_TEXTE));
        assertNotEquals(normal, edt(height::getBorder));
        // discrete values in a combo box, and as buttons
        @SuppressWarnings("unchecked")
        JComboBox<NDiscretePropertyValue> font = edt(() -> one(dialog, DiscretePropComboBox.class,
                c -> c.getItemCount() == 2));
        // The font combo is the discrete combo with two items, and index 1 is expected to be
        // Courier.
        edt(() -> font.setSelectedIndex(1));
        assertEquals("Courier", label(value(NLTPropIdentifier.P_LT_TEXT_POLICE)));
        edt(() -> one(dialog, JToggleButton.class, b -> "Right".equals(b.getToolTipText())).doClick());
        assertEquals("Right", label(value(NLTPropIdentifier.P_LT_ALIGN_HOR_TEXTE)));
        // the tool taken again fills the same editors: the values chosen stay, each editor tells one listener
        edt(() -> one(viewer, AbstractButton.class, b -> "Adds a text".equals(b.getToolTipText())).doClick());
        // Taking the tool twice more must keep the chosen font. The combo and the button panel
        // must each still hold exactly one listener, so refilling does not stack listeners.
        edt(() -> one(viewer, AbstractButton.class, b -> "Adds a text".equals(b.getToolTipText())).doClick());
        assertEquals("Courier", label(value(NLTPropIdentifier.P_LT_TEXT_POLICE)));
        assertEquals(1, edt(() -> font.getPropertyChangeListeners(DiscretePropComboBox.NPropertyChanged).length));
        assertEquals(1, edt(() -> one(dialog, DiscretePropButtonPanel.class, p -> true)
                .getPropertyChangeListeners(DiscretePropButtonPanel.NPropertyChanged).length));
        // the colour: a number typed in its combo box, then Enter; the text placed takes it
        JTextField colour = edt(() -> (JTextField) one(dialog, NColorComboBox.class, c -> true).getEditor().getEditorComponent());
        edt(() -> {
            colour.setText("3");
            colour.postActionEvent();
        });
        assertEquals(Model.nColor(3), value(NLTPropIdentifier.P_LT_COULEUR));
        // A point acquisition at (5, 5) places the text. The newest primitive in the model must be
        // a TEXT of colour 3.
        edt(() -> renderer.getNClass().sendAction(new PointAcquisitionEvent(renderer.getNViewport(), new NPoint(5, 5, 0))));
        Model.Prim text = Model.get().prims.get(Model.get().prims.size() - 1);
        assertEquals("TEXT", text.type);
        assertEquals(3, text.color);
        // The text dialog is disposed before the radius tool opens its own asker.
        edt(dialog::dispose);

        // the radius tool asks a length in the unit chosen
        edt(() -> one(viewer, AbstractButton.class,
                b -> "Circle from its radius and its centre".equals(b.getToolTipText())).doClick());
        NInputAsker asker = await(NInputAsker.class, a -> true);
        LinearBigDecimalPropComponent radius = edt(() -> one(asker, LinearBigDecimalPropComponent.class, r -> true));
        JTextField field = edt(() -> one(radius, JTextField.class, f -> true));
        @SuppressWarnings("unchecked")
        JComboBox<LinearUnit> unit = edt(() -> one(radius, JComboBox.class, c -> true));
        // 25 mm and 2.5 cm are the same length, so the property must hold the same value after
        // either entry, within 1e-9. Entering 3 while the unit is still cm must then change the
        // value, which shows the unit chosen takes part in the conversion.
        edt(() -> {
            unit.setSelectedItem(LinearUnit.MM);
            field.setText("25");
        });
        double inMillimetres = ((Number) value(NLTPropIdentifier.P_LT_CERCLE_RAYON)).doubleValue();
        edt(() -> {
            unit.setSelectedItem(LinearUnit.CM);
            field.setText("2.5");
        });
        assertEquals(inMillimetres, ((Number) value(NLTPropIdentifier.P_LT_CERCLE_RAYON)).doubleValue(), 1e-9);
        edt(() -> field.setText("3"));
        assertNotEquals(inMillimetres, ((Number) value(NLTPropIdentifier.P_LT_CERCLE_RAYON)).doubleValue());
    }

    @Test
    void theTextDialogKeepsTheAngleOfTheText() throws Exception {
        HostScreens.start(dir);
        JunonHost.command("viewer");
        JFrame frame = await(JFrame.class, f -> "Test shoe".equals(f.getTitle()));
        JPanelCDBViewer viewer = edt(() -> one(frame, JPanelCDBViewer.class, v -> true));
        renderer = viewer.getInternalPanel();
        // An angle of 30 is written to the property before the text tool is taken. Opening the
        // dialog afterwards must leave it at 30.
        edt(() -> NProperty.setValue(new NProperty[] { JunonAnimCurrentImpl.getInstance().getNProperty(renderer.getNClass(),
                renderer.getNViewport(), NLTPropIdentifier.P_LT_TEXTE_ANGLE) }, new AngularBigDecimal(30)));
        edt(() -> one(viewer, AbstractButton.class, b -> "Adds a text".equals(b.getToolTipText())).doClick());
        await(NTextAnimationParametersDialog.class, d -> true);
        assertEquals(30.0, ((AngularBigDecimal) value(NLTPropIdentifier.P_LT_TEXTE_ANGLE)).doubleValue(), 1e-9);
    }
}

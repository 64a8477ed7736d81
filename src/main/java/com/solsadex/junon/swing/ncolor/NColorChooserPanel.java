/*
 * Pairs an editable combo box of the 16 regular colours plus by-block and by-layer with a "..."
 * button that opens the NColorChooser dialog. currentNColor holds the committed value. Selections,
 * typed entries, focus loss and dialog results that yield a non-null NColor go through
 * setCurrentNColor, which updates the combo and fires an NCOLOR_UPDATED property change. When
 * focus reaches the combo's editor from a JTable, that table is remembered, and a committed combo
 * action stops its cell editing.
 */
package com.solsadex.junon.swing.ncolor;

import com.solsadex.junon.shared.NColor;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;

public class NColorChooserPanel extends JPanel
{
    private final NColorComboBox combo;
    /**
     * Set only while the combo editor has focus that arrived from a JTable; cleared when the
     * editor loses focus.
     */
    private JTable table;
    /**
     * Committed value; null until a valid colour is set.
     */
    private NColor currentNColor;
    public static final String NCOLOR_UPDATED = "$STRNColorUpdated";
    private static final int MAX_REGULAR_N_COLORS = 16;

    public NColorChooserPanel()
    {
        // Ids 0-15; the returned list must accept additions, because the two special colours are
        // appended after the regular ones.
        final List<NColor> nColors = NColorUtils.getNColors(0, MAX_REGULAR_N_COLORS - 1);
        nColors.add(NColor.BY_BLOCK_N_COLOR);
        nColors.add(NColor.BY_LAYER_N_COLOR);
        
        combo = new NColorComboBox(nColors);
        // Editable so an id can be typed, which NColorComboBox.getNColor then parses.
        combo.setEditable(true);
        combo.addFocusListener(new FocusListener()
        {
            @Override
            public void focusGained(FocusEvent focusEvent)
            {
                comboFocusGained(focusEvent);
            }

            @Override
            public void focusLost(FocusEvent focusEvent)
            {
                comboFocusLost(focusEvent);
            }
        });
        combo.getEditor().getEditorComponent().addFocusListener(new FocusListener()
        {
            @Override
            public void focusGained(FocusEvent focusEvent)
            {
                comboEditorFocusGained(focusEvent);
            }

            @Override
            public void focusLost(FocusEvent focusEvent)
            {
                comboEditorFocusLost(focusEvent);
            }
        });
        combo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                comboActionPerformed(actionEvent);
            }
        });
        
        final GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // Weights 8 and 1 give the combo most of any extra width, and the "..." button is not
        // stretched.
        constraints.weightx = 8.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(combo, constraints);
        add(combo);
        
        final JButton button = new JButton("...");
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                buttonActionPerformed(actionEvent);
            }
        });
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(button, constraints);
        add(button);
    }

    private void comboFocusGained(FocusEvent focusEvent)
    {
        // Resets the combo to the committed value, discarding any uncommitted text.
        combo.setNColor(currentNColor);
    }

    private void comboEditorFocusGained(FocusEvent focusEvent)
    {
        if(focusEvent.getOppositeComponent() instanceof JTable)
        {
            // The table is recorded only when focus came from a JTable.
            table = (JTable)focusEvent.getOppositeComponent();
        }
    }

    private void comboFocusLost(FocusEvent focusEvent)
    {
        final NColor comboNColor = combo.getNColor();
        
        // Text that does not parse gives null and leaves the committed value unchanged.
        if(comboNColor != null)
        {
            setCurrentNColor(comboNColor);
        }
    }

    private void comboEditorFocusLost(FocusEvent focusEvent)
    {
        final NColor comboNColor = combo.getNColor();
        
        if(comboNColor != null)
        {    
            setCurrentNColor(comboNColor);
        }
        // Cleared so that a later combo action does not stop editing in a table that no longer
        // owns the focus.
        table = null;
    }

    private void comboActionPerformed(ActionEvent actionEvent)
    {
        // JComboBox uses this command when the editor's text is committed; the event is fired
        // again with the command "success", so the nested call to this method is not handled as an
        // edit again and does not recurse.
        if(actionEvent.getActionCommand().equals("comboBoxEdited"))
        {
            combo.setActionCommand("success");
            
            try
            {
                // fireActionEvent is protected in JComboBox, so it is reached through reflection.
                final Method fireActionEventMethod = JComboBox.class.getDeclaredMethod("fireActionEvent");
                fireActionEventMethod.setAccessible(true);
                fireActionEventMethod.invoke(combo);
            }
            catch (NoSuchMethodException | SecurityException | IllegalAccessException |
                   IllegalArgumentException | InvocationTargetException exception)
            {
                // a failed re-fire is ignored
            }
        }
        
        // Runs for both the nested and the outer event, so a valid entry can be committed twice;
        // the second property change does not fire because the value is equal.
        final NColor comboNColor = combo.getNColor();
        
        if(comboNColor != null)
        {
            setCurrentNColor(comboNColor);
        }
        
        if(table != null)
        {
            // Ends the table's cell editing so the table takes the committed value.
            if(table.isEditing())
                table.getCellEditor().stopCellEditing();
        }
    }

    private void buttonActionPerformed(ActionEvent actionEvent)
    {
        // The dialog title comes from a plugin resource key; a null result means the dialog was
        // not confirmed.
        final NColor chosenNColor =
                NColorChooser.showDialog((Component)actionEvent.getSource(),
                                         BasicPluginManagement.getInstance().getString("dic_lt_entities_color_setup_color_chooser_dialog"),
                                         currentNColor);

        // Updates only when a colour was chosen and differs from the current one.
        if(chosenNColor != null && (currentNColor == null || !currentNColor.equals(chosenNColor)))
        {
            setCurrentNColor(chosenNColor);
        }
    }

    public NColor getCurrentNColor()
    {
        return currentNColor;
    }

    public void setCurrentNColor(NColor currentNColor)
    {
        final NColor oldColor = this.currentNColor;
        this.currentNColor = currentNColor;
        
        combo.setNColor(currentNColor);
        
        // firePropertyChange sends nothing when the old and new values are both null or are equal.
        firePropertyChange(NCOLOR_UPDATED, oldColor, currentNColor);
    }
}

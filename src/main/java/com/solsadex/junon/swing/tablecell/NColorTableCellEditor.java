/*
 * Table cell editor for NColor values, shown as a button whose icon paints the color and its text.
 * The button, chooser and modal color dialog are built on the first edit and reused after that,
 * and each edit reloads the chooser with the cell's color. Pressing the button opens the dialog;
 * when it closes, editing stops and the table reads the chooser's color back.
 */
package com.solsadex.junon.swing.tablecell;

import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.swing.ncolor.NColorChooser;
import com.solsadex.junon.swing.ncolor.NColorChooser.Mode;
import com.solsadex.junon.swing.ncolor.NColorChooserPanel;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.ColorIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class NColorTableCellEditor extends AbstractCellEditor
    implements TableCellEditor, ActionListener {

    private static final boolean COMPACT_EDITOR = true;

    /**
     * Action command that tells a button press apart from the dialog's OK event, which also
     * reaches actionPerformed.
     */
    private final static String EDIT = "edit";
    private NColorChooser nColorChooser;
    private NColorChooserPanel nColorChooserPanel;
    private JDialog dialog;
    private JButton button;
    private final Mode mode;

    public NColorTableCellEditor(Mode mode) {
        this.mode = mode;
    }

    @Override
    public Object getCellEditorValue() {
    	// Prefers the chooser, then the panel; when neither is built, as before the first edit,
    	// the value is null.
    	final NColor cellEditorValue;
    	if(nColorChooser == null) {
    		if(nColorChooserPanel == null) {
    			cellEditorValue = null;
    		} else {
    			cellEditorValue = nColorChooserPanel.getCurrentNColor();
    		}
    	} else {
            cellEditorValue = nColorChooser.getNColor();
    	}
        return cellEditorValue;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {
        return lazyInit((NColor)value);
    }

    /**
     * setVisible blocks because the dialog is modal, so fireEditingStopped runs only after the
     * dialog closes, by OK or Cancel alike.
     */
    public void actionPerformed(ActionEvent e) {
        if (EDIT.equals(e.getActionCommand()))  {
            dialog.setVisible(true);
            fireEditingStopped();
        }
    }

    /**
     * Expects a non-null NColor, since its Color is read for the icon.
     */
    private Component lazyInit(NColor nColor) {
        if (dialog == null) {
            button = new ResizableButton();
            button.setActionCommand(EDIT);
            button.addActionListener(this);
            button.setBorderPainted(false);
            nColorChooser = new NColorChooser(nColor, mode);
            dialog = JColorChooser.createDialog(button,
                                           BasicPluginManagement.getInstance().getString("dic_color"),
                                           true,  //modal
                                           nColorChooser,
                                           this,  //OK button handler
                                           null); //no CANCEL button handler
        }
        nColorChooser.setNColor(nColor);
        final ColorIcon colorIcon= new ColorIcon(nColor.getColor());
        colorIcon.setText(NColorChooser.getColorText(nColor, true));
        button.setIcon(colorIcon);
        return button;
    }

    /**
     * Stretches its color icon to the button's full size whenever the table lays out the editor.
     */
    private static class ResizableButton extends JButton {
        ResizableButton() {}

        @Override
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            final ColorIcon colorIcon = (ColorIcon)getIcon();
            colorIcon.setIconWidth(width);
            colorIcon.setIconHeight(height);
        }
    }
}

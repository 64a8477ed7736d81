/*
 * A JTable cell editor whose editing component is one ButtonComponent, reused for every cell, and
 * most of its setters and listener registrations forward to that component. When editing starts,
 * the button's text is set from the cell value, with a configurable text for null, and the value
 * is kept unchanged as the editor's result. The editor never converts the value; listeners
 * attached to the button decide what a click does.
 */
package com.solsadex.util.swing;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editeur de cellule de JTable affichant un ButtonComponent.
 */
public class SimpleButtonEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * One instance serves every edited cell, so settings made here apply to all rows.
     */
    private ButtonComponent button;
    private Object value;
    /**
     * Text shown when the edited cell value is null; it is passed on each edit.
     */
    private String textForNullValue = "";

    public SimpleButtonEditor(Icon displayIcon,
                              boolean isDeleteVisible) {
        button = new ButtonComponent(displayIcon, isDeleteVisible);
    }

    public SimpleButtonEditor(Icon displayIcon) {
        this(displayIcon, false);
    }

    public SimpleButtonEditor() {
        // No icon, and the delete control is hidden.
        this(null);
    }

    public void removeLabel() {
        button.removeLabel();
    }
    public void removeButton() {
        button.removeButton();
    }

    public void setReadOnly(boolean readOnly) {
        button.setReadOnly(readOnly);
    }

    public void addActionListener(final ActionListener listener) {
        button.addActionListener(listener);
    }

    public void addDisplayActionListener(final ActionListener listener) {
        button.addDisplayActionListener(listener);
    }

    public void addDeleteActionListener(final ActionListener listener) {
        button.addDeleteActionListener(listener);
    }

    public JComponent getComponent() {
        return button;
    }

    public void setTextForNullValue(String textForNullValue) {
        this.textForNullValue = textForNullValue;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        button.setTextForRendering(table, value, textForNullValue, true);
        // getCellEditorValue returns this value, so ending the edit writes the original value back
        // unless setValue is called in between.
        setValue(value);
        return button;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public Object getCellEditorValue() { return value; }

    public void setImage(ImageIcon image) {
        button.setImage(image);
    }

    public void setText(String text) {
        button.setText(text);
    }

    public void setToolTipText(String text) {
        button.setToolTipText(text);
    }

    public void setIcon(Icon icon) {
        button.setIcon(icon);
    }

}

/*
 * Undecorated, non-modal popup that edits a number filter as a comparison type plus one or two
 * numbers, bound to either a text field or a combo box. Each constructor builds the eight
 * TypeValue choices, which register themselves in typeMap, then builds the widgets and calls init.
 * init fills the type combo, places the popup next to the bound field and loads that field's
 * current value as a NumberRange through setNumberRange. The user picks a type and types values;
 * the OK button or Enter in either text field calls apply, which writes getNumberRange back into
 * the bound field as a formatted string and hides the popup. Each constructor sets one of
 * jTextFieldNumber and jComboBoxNumber to null, and init and apply act only on the one that is not
 * null.
 */
package com.solsadex.util.swing.table;

import com.solsadex.basic.misc.NumberRange;
import com.solsadex.basic.misc.StringsIF;
import com.solsadex.util.NumberRangeUtil;
import com.solsadex.util.WindowUtil;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.SteppedComboBox;
import com.solsadex.util.swing.ToolTipIF;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NumberRangePopupDialog extends JDialog
{
	/**
	 * Lookup from a NumberRange.Type to its combo entry, filled by the TypeValue constructor
	 * itself. It has a field initializer, so it already exists when the constructor bodies create
	 * the TypeValue fields. Because it is an EnumMap keyed by type, a second TypeValue with the
	 * same type would replace the first.
	 */
	private final Map<NumberRange.Type, TypeValue> typeMap = new EnumMap<>(NumberRange.Type.class);

    private final StringsIF strings;
    /**
     * Combo entries. EMPTY, FREE_TEXT and BETWEEN show a localized label and no tooltip, while the
     * comparison entries show a symbol and carry the localized word as their tooltip.
     */
    private final TypeValue emptyType;
    private final TypeValue freeTextType;
    private final TypeValue equalsType;
    private final TypeValue inferiorType;
    private final TypeValue superiorType;
    private final TypeValue inferiorOrEqualsType;
    private final TypeValue superiorOrEqualsType;
    private final TypeValue betweenType;
    
    /**
     * Field edited by this popup; the combo-box constructors set it to null.
     */
    private final JTextField jTextFieldNumber;
    /**
     * Combo edited by this popup; the text-field constructor sets it to null.
     */
    private final JComboBox<?> jComboBoxNumber;

    /** Creates new form NumberRangePopupDialog */
    public NumberRangePopupDialog(Dialog parent, JComboBox<?> jComboBoxNumber)
    {
        super(parent, false);
        
        // The TypeValue fields must exist before initComponents and init run, because init adds
        // them to jComboBoxType and setNumberRange selects them. The empty entry's label starts
        // with an html tag, so Swing renders it as italic HTML.
        this.strings = BasicPluginManagement.getInstance();
        this.emptyType = new TypeValue(NumberRange.Type.EMPTY, "<html><i>"+strings.getString("FilterIsEmpty.ToolTip"), null);
        this.freeTextType = new TypeValue(NumberRange.Type.FREE_TEXT, strings.getString("Number.PrefixFreeText"), null);
        this.equalsType = new TypeValue(NumberRange.Type.EQUALS, "=", strings.getString("Number.PrefixEquals"));
        this.inferiorType = new TypeValue(NumberRange.Type.INFERIOR, "<", strings.getString("Number.PrefixInferior"));
        this.superiorType = new TypeValue(NumberRange.Type.SUPERIOR, ">", strings.getString("Number.PrefixSuperior"));
        this.inferiorOrEqualsType = new TypeValue(NumberRange.Type.INFERIOR_OR_EQUALS, "<=", strings.getString("Number.PrefixInferiorOrEquals"));
        this.superiorOrEqualsType = new TypeValue(NumberRange.Type.SUPERIOR_OR_EQUALS, ">=", strings.getString("Number.PrefixSuperiorOrEquals"));
        this.betweenType = new TypeValue(NumberRange.Type.BETWEEN, strings.getString("Number.PrefixBetween"), null);

        this.jTextFieldNumber = null;
        this.jComboBoxNumber = jComboBoxNumber;

        // setUndecorated throws once the dialog is displayable, so it must come before
        // initComponents, whose pack makes the dialog displayable.
        setUndecorated(true);
        
        initComponents();

        init();
    }

    /** Creates new form NumberRangePopupDialog */
    public NumberRangePopupDialog(Frame parent, JComboBox<?> jComboBoxNumber)
    {
        // Same setup as the Dialog constructor, except that the owner is a Frame.
        super(parent, false);
        
        this.strings = BasicPluginManagement.getInstance();
        this.emptyType = new TypeValue(NumberRange.Type.EMPTY, "<html><i>"+strings.getString("FilterIsEmpty.ToolTip"), null);
        this.freeTextType = new TypeValue(NumberRange.Type.FREE_TEXT, strings.getString("Number.PrefixFreeText"), null);
        this.equalsType = new TypeValue(NumberRange.Type.EQUALS, "=", strings.getString("Number.PrefixEquals"));
        this.inferiorType = new TypeValue(NumberRange.Type.INFERIOR, "<", strings.getString("Number.PrefixInferior"));
        this.superiorType = new TypeValue(NumberRange.Type.SUPERIOR, ">", strings.getString("Number.PrefixSuperior"));
        this.inferiorOrEqualsType = new TypeValue(NumberRange.Type.INFERIOR_OR_EQUALS, "<=", strings.getString("Number.PrefixInferiorOrEquals"));
        this.superiorOrEqualsType = new TypeValue(NumberRange.Type.SUPERIOR_OR_EQUALS, ">=", strings.getString("Number.PrefixSuperiorOrEquals"));
        this.betweenType = new TypeValue(NumberRange.Type.BETWEEN, strings.getString("Number.PrefixBetween"), null);
        
        this.jTextFieldNumber = null;
        this.jComboBoxNumber = jComboBoxNumber;

        setUndecorated(true);

        initComponents();

        init();
    }

    /** Creates new form NumberRangePopupDialog */
    public NumberRangePopupDialog(Dialog parent, JTextField jTextFieldNumber)
    {
        // Same type entries as the other constructors; here the popup edits a text field, so
        // jComboBoxNumber is null.
        super(parent, false);
        
        this.strings = BasicPluginManagement.getInstance();
        this.emptyType = new TypeValue(NumberRange.Type.EMPTY, "<html><i>"+strings.getString("FilterIsEmpty.ToolTip"), null);
        this.freeTextType = new TypeValue(NumberRange.Type.FREE_TEXT, strings.getString("Number.PrefixFreeText"), null);
        this.equalsType = new TypeValue(NumberRange.Type.EQUALS, "=", strings.getString("Number.PrefixEquals"));
        this.inferiorType = new TypeValue(NumberRange.Type.INFERIOR, "<", strings.getString("Number.PrefixInferior"));
        this.superiorType = new TypeValue(NumberRange.Type.SUPERIOR, ">", strings.getString("Number.PrefixSuperior"));
        this.inferiorOrEqualsType = new TypeValue(NumberRange.Type.INFERIOR_OR_EQUALS, "<=", strings.getString("Number.PrefixInferiorOrEquals"));
        this.superiorOrEqualsType = new TypeValue(NumberRange.Type.SUPERIOR_OR_EQUALS, ">=", strings.getString("Number.PrefixSuperiorOrEquals"));
        this.betweenType = new TypeValue(NumberRange.Type.BETWEEN, strings.getString("Number.PrefixBetween"), null);
        
        this.jTextFieldNumber = jTextFieldNumber;
        this.jComboBoxNumber = null;

        setUndecorated(true);
        
        initComponents();

        init();
    }

    /**
     * Loads a range into the widgets. A null range clears both fields and selects
     * INFERIOR_OR_EQUALS, and a type without a combo entry also falls back to INFERIOR_OR_EQUALS.
     */
    public void setNumberRange(NumberRange numberRange)
    {
        if (numberRange == null)
        {
            jComboBoxType.setSelectedItem(inferiorOrEqualsType);
            jTextField1.setText(null);
            jTextField2.setText(null);
        }
        else
        {
            TypeValue typeValue = getTypeValue(numberRange.getType());

            if (typeValue == null)
            {
                jComboBoxType.setSelectedItem(inferiorOrEqualsType);
            }
            else
            {
                jComboBoxType.setSelectedItem(typeValue);
            }

            // FREE_TEXT shows the raw text, EMPTY leaves jTextField1 unchanged, and any other type
            // shows number1 formatted by NumberRangeUtil.
            if (numberRange.getType() == NumberRange.Type.FREE_TEXT)
            {
                jTextField1.setText(numberRange.getText());
            }
            else if (numberRange.getType() != NumberRange.Type.EMPTY)
            {
                jTextField1.setText(NumberRangeUtil.toString(numberRange.getNumber1()));
            }

            // number2 is written for every type, including types for which jTextField2 stays
            // hidden.
            jTextField2.setText(NumberRangeUtil.toString(numberRange.getNumber2()));
        }
    }
    
    /**
     * Builds a new range from the widgets: the raw text of jTextField1, the selected type, and
     * both fields parsed by NumberRangeUtil. jTextField2 is parsed even while hidden, so whatever
     * it holds is passed on whatever the type.
     */
    public NumberRange getNumberRange()
    {
        return new NumberRange(jTextField1.getText(),
                ((TypeValue)jComboBoxType.getSelectedItem()).getType(),
                NumberRangeUtil.toNumber(jTextField1),
                NumberRangeUtil.toNumber(jTextField2));
    }

    /**
     * Combo entry: toString gives the label shown in the list and getToolTipText gives the hover
     * text. equals and hashCode use only type, so setSelectedItem matches any entry with the same
     * type.
     */
    private class TypeValue implements ToolTipIF
    {
        private final NumberRange.Type type;
        private final String text;
        private final String toolTipText;

        private TypeValue(NumberRange.Type type, String text, String toolTipText)
        {
            this.type = type;
            this.text = text;
            this.toolTipText = toolTipText;
            // Registers itself in the enclosing dialog's typeMap, so getTypeValue can find the
            // entry from its type.
            typeMap.put(type, this);
        }
        
        public NumberRange.Type getType()
        {
            return type;
        }

        @Override
        public int hashCode()
        {
            return type == null ? 0 : type.hashCode();
        }

        @Override
        public boolean equals(Object o)
        {
            if (o instanceof TypeValue)
            {
                return this.type == ((TypeValue)o).type;
            }
            else
            {
                return false;
            }
        }

        @Override
        public String toString()
        {
            return text;
        }

        @Override
        public String getToolTipText()
        {
            return toolTipText;
        }
    }
    
    /**
     * Returns null for a type that has no entry; setNumberRange handles that case with its
     * fallback.
     */
    private TypeValue getTypeValue(NumberRange.Type type)
    {
        return typeMap.get(type);
    }

    /**
     * Relies on initComponents having already created jComboBoxType and jPanelTotal. Items are
     * added in display order: empty, =, <=, <, >=, >, between, free text.
     */
    private void init()
    {
        jComboBoxType.addItem(emptyType);
        jComboBoxType.addItem(equalsType);
        jComboBoxType.addItem(inferiorOrEqualsType);
        jComboBoxType.addItem(inferiorType);
        jComboBoxType.addItem(superiorOrEqualsType);
        jComboBoxType.addItem(superiorType);
        jComboBoxType.addItem(betweenType);
        jComboBoxType.addItem(freeTextType);

        WindowUtil.setPopupBorder(jPanelTotal, true);
        
        // Passes apply to WindowUtil.registerPopupDialog as its callback.
        WindowUtil.registerPopupDialog(this, (evt) -> apply());

        if (jTextFieldNumber != null)
        {
            WindowUtil.setPopupPosition(jTextFieldNumber, this);
            // Parses the text field's current text to get the starting range.
            setNumberRange(NumberRangeUtil.toNumberRange(jTextFieldNumber.getText()));
        }
        else if (jComboBoxNumber != null)
        {
            WindowUtil.setPopupPosition(jComboBoxNumber, this);
            Object sel = jComboBoxNumber.getSelectedItem();
            // A Number selection becomes an EQUALS range on that number, with its toString as the
            // text. Any other selection is parsed from its string form, which is null when nothing
            // is selected.
            if (sel instanceof Number)
            {
                setNumberRange(new NumberRange(Objects.toString(sel, null), NumberRange.Type.EQUALS, (Number)sel));
            }
            else
            {
                setNumberRange(NumberRangeUtil.toNumberRange(Objects.toString(jComboBoxNumber.getSelectedItem(), null)));
            }
        }
    }

    /**
     * Both checks run, but the constructors set one target to null, so only the bound field is
     * written.
     */
    private void apply()
    {
        if (jTextFieldNumber != null)
        {
        	jTextFieldNumber.setText(NumberRangeUtil.toString(getNumberRange()));
        }

        if (jComboBoxNumber != null)
        {
            // The combo receives the formatted String as its selected item, not a Number.
            jComboBoxNumber.setSelectedItem(NumberRangeUtil.toString(getNumberRange()));
        }

        // Hides the dialog without disposing it, so it can be shown again with the same widgets.
        setVisible(false);
    }

    /** This method is called from within the constructor to initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanelTotal = new JPanel();
        jLabelSubTitle = new JLabel();
        jPanelMain = new JPanel();
        jComboBoxType = new SteppedComboBox<>();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jPanelButtons = new JPanel();
        jButtonOK = new JButton();

        setTitle(strings.getString("Number.Title")); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        jPanelTotal.setLayout(new BorderLayout());

        jLabelSubTitle.setText(strings.getString("Number.SubTitle")); // NOI18N
        jPanelTotal.add(jLabelSubTitle, BorderLayout.NORTH);

        // Fixed preferred size for the centre panel; pack at the end sizes the dialog around it.
        jPanelMain.setPreferredSize(new Dimension(270, 60));
        jPanelMain.setLayout(new GridBagLayout());

        // Minimum, maximum and preferred sizes are all set, which pins the combo at 120 by 22.
        jComboBoxType.setMaximumSize(new Dimension(120, 22));
        jComboBoxType.setMinimumSize(new Dimension(120, 22));
        jComboBoxType.setPreferredSize(new java.awt.Dimension(120, 22));
        jComboBoxType.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jComboBoxTypeActionPerformed(evt);
            }
        });

        // Combo and jTextField1 take the first two cells of row 0 by relative placement, with the
        // text fields absorbing extra width through weightx.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanelMain.add(jComboBoxType, gridBagConstraints);

        jTextField1.setMinimumSize(new Dimension(100, 19));
        jTextField1.setPreferredSize(new Dimension(150, 19));
        jTextField1.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jTextField1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 2);
        jPanelMain.add(jTextField1, gridBagConstraints);

        jTextField2.setMinimumSize(new Dimension(100, 19));
        jTextField2.setPreferredSize(new Dimension(150, 19));
        jTextField2.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jTextField2ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        // gridx 1 and gridy 1 place jTextField2 directly under jTextField1.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 2);
        jPanelMain.add(jTextField2, gridBagConstraints);

        jPanelTotal.add(jPanelMain, BorderLayout.CENTER);

        jButtonOK.setText(strings.getString("Dial_OK")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonOKActionPerformed(evt);
            }
        });

        jPanelButtons.add(jButtonOK);

        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);

        getContentPane().add(jPanelTotal, BorderLayout.CENTER);

        // Sizes the dialog from its components' preferred sizes and makes it displayable.
        pack();
    }//GEN-END:initComponents

    private void jComboBoxTypeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jComboBoxTypeActionPerformed
    {//GEN-HEADEREND:event_jComboBoxTypeActionPerformed
        // Every item added in init is a TypeValue, so the cast holds. jTextField2 is shown only
        // for BETWEEN, and jTextField1 is disabled only for EMPTY.
        NumberRange.Type type = ((TypeValue)jComboBoxType.getSelectedItem()).getType();
        
        jTextField2.setVisible(type == NumberRange.Type.BETWEEN);
        jTextField1.setEnabled(type != NumberRange.Type.EMPTY);
        
        if (jTextField2.isVisible())
        {
            // Repacks only when the second field appears, so the dialog grows to fit it; hiding
            // the field does not repack, and the dialog keeps its size.
            pack();
        }
    }//GEN-LAST:event_jComboBoxTypeActionPerformed

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonOKActionPerformed
    {//GEN-HEADEREND:event_jButtonOKActionPerformed

        apply();

    }//GEN-LAST:event_jButtonOKActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closeDialog
    {//GEN-HEADEREND:event_closeDialog

        // The window close event only hides the dialog and does not apply the edits.
        setVisible(false);

    }//GEN-LAST:event_closeDialog

    private void jTextField1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jTextField1ActionPerformed
    {//GEN-HEADEREND:event_jTextField1ActionPerformed

        // Enter in a text field goes through the OK button, so both paths end in apply.
        jButtonOK.doClick();

    }//GEN-LAST:event_jTextField1ActionPerformed

    private void jTextField2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jTextField2ActionPerformed
    {//GEN-HEADEREND:event_jTextField2ActionPerformed

        // Same as for jTextField1: Enter submits through the OK button.
        jButtonOK.doClick();

    }//GEN-LAST:event_jTextField2ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonOK;
    /**
     * Holds TypeValue entries only; the action handler and getNumberRange cast the selection to
     * TypeValue.
     */
    private JComboBox<TypeValue> jComboBoxType;
    private JLabel jLabelSubTitle;
    private JPanel jPanelButtons;
    private JPanel jPanelMain;
    private JPanel jPanelTotal;
    private JTextField jTextField1;
    private JTextField jTextField2;
    // End of variables declaration//GEN-END:variables
}

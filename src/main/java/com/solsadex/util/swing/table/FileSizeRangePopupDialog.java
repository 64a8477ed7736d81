package com.solsadex.util.swing.table;

import com.solsadex.basic.misc.FileSizeRange;
import com.solsadex.basic.misc.FileSizeRange.Type;
import com.solsadex.basic.misc.StringsIF;
import com.solsadex.util.FileSizeRangeUtil;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A <code>JDialog</code> that acts as a popup used to define a file size range, edited
 * in a {@link JTextField} or a {@link JComboBox}.<br>
 * 
 *
 */
public class FileSizeRangePopupDialog extends JDialog{

	/**
	 * Must be declared before the TypeValue fields, because each TypeValue constructor registers
	 * itself here during field initialization.
	 */
	private final Map<FileSizeRange.Type, TypeValue> typeMap = new EnumMap<FileSizeRange.Type, TypeValue>(FileSizeRange.Type.class);
	/**
	 * Must be initialized before the TypeValue fields below that read their labels from it.
	 */
	private final StringsIF strings = BasicPluginManagement.getInstance();
	private final TypeValue emptyType = new TypeValue(FileSizeRange.Type.EMPTY);
	private final TypeValue tinyType = new TypeValue(FileSizeRange.Type.TINY);
	private final TypeValue smallType = new TypeValue(FileSizeRange.Type.SMALL);
	private final TypeValue mediumType = new TypeValue(FileSizeRange.Type.MEDIUM);
	private final TypeValue largeType = new TypeValue(FileSizeRange.Type.LARGE);
	private final TypeValue hugeType = new TypeValue(FileSizeRange.Type.HUGE);
	private final TypeValue giganticType = new TypeValue(FileSizeRange.Type.GIGANTIC);
	private final TypeValue freeTextType = new TypeValue(FileSizeRange.Type.FREE_TEXT, strings.getString("Number.PrefixFreeText"), null);
	private final TypeValue equalsType = new TypeValue(FileSizeRange.Type.EQUALS, "=", strings.getString("Number.PrefixEquals")); //$NON-NLS-1$ //$NON-NLS-2$
	private final TypeValue inferiorType = new TypeValue(FileSizeRange.Type.INFERIOR, "<", strings.getString("Number.PrefixInferior")); //$NON-NLS-1$ //$NON-NLS-2$
	private final TypeValue superiorType = new TypeValue(FileSizeRange.Type.SUPERIOR, ">", strings.getString("Number.PrefixSuperior")); //$NON-NLS-1$ //$NON-NLS-2$
	private final TypeValue inferiorOrEqualsType = new TypeValue(FileSizeRange.Type.INFERIOR_OR_EQUALS, "<=", strings.getString("Number.PrefixInferiorOrEquals")); //$NON-NLS-1$ //$NON-NLS-2$
	private final TypeValue superiorOrEqualsType = new TypeValue(FileSizeRange.Type.SUPERIOR_OR_EQUALS, ">=", strings.getString("Number.PrefixSuperiorOrEquals")); //$NON-NLS-1$ //$NON-NLS-2$
	private final TypeValue betweenType = new TypeValue(FileSizeRange.Type.BETWEEN, strings.getString("Number.PrefixBetween"), null); //$NON-NLS-1$

	private final JTextField jTextFieldFileSize;
	private final JComboBox<?> jComboBoxFileSize;
	// Declaration of variables
	private JButton jButtonOK;
	private JComboBox<TypeValue> jComboBoxType;
	private JLabel jLabelSubTitle;
	private JPanel jPanelButtons;
	private JPanel jPanelMain;
	private JPanel jPanelTotal;
	private JTextField jTextField1;
	private JTextField jTextField2;

	/**
	 * A combo item for one range type. Equality and hash use only the type, so setSelectedItem
	 * matches the item whose type is equal.
	 */
	private class TypeValue implements ToolTipIF {

		private FileSizeRange.Type type;
		private String text;
		private String toolTipText;

		/**
		 * Build an item with type and text.
		 * 
		 * @param type
		 * @param text
		 * @param toolTipText
		 */
		private TypeValue(final FileSizeRange.Type type, final String text, final String toolTipText){

			this.type = type;
			this.text = text;
			this.toolTipText = toolTipText;
			// Each type maps to the last TypeValue built for it.
			typeMap.put(type, this);
		}

		/**
		 * Build an item with text image from type.
		 * 
		 * @param type
		 */
		private TypeValue(final FileSizeRange.Type type){

			this(type, FileSizeRangeUtil.toString(type), null);
		}

		/**
		 * Return the type.
		 * 
		 * @return The type of this object.
		 */
		public FileSizeRange.Type getType(){

			return type;
		}

		@Override
		public int hashCode(){

			return type == null ? 0: type.hashCode();
		}

		@Override
		public boolean equals(final Object obj){

			if (obj instanceof TypeValue){
				return this.type == ((TypeValue)obj).getType();
			}
			return false;
		}

		@Override
		public String toString(){

			return text;
		}

		@Override
		public String getToolTipText(){

			return toolTipText;
		}
	}

	private TypeValue getTypeValue(final FileSizeRange.Type type){

		return typeMap.get(type);
	}

	/**
	 * Build a file size popup dialog for a parent {@link JDialog} and {@link JTextField}. Parent must not be
	 * null, and shall be modal during the life of this dialog.
	 * 
	 * @param parent The parent dialog.
	 * @param jTextFieldFileSize The parent component where set the file size edited. Both must not be null.
	 */
	public FileSizeRangePopupDialog(final JDialog parent, final JTextField jTextFieldFileSize){

		// Non-modal and undecorated. initComponents must run before init, which fills and reads
		// the components it creates.
		super(parent, false);
		this.jTextFieldFileSize = jTextFieldFileSize;
		this.jComboBoxFileSize = null;
		setUndecorated(true);
		initComponents();
		init();
	}

	/**
	 * Build a file size popup dialog for a parent {@link Dialog} and {@link JComboBox}. Parent must not be
	 * null, and shall be modal during the life of this dialog.
	 * 
	 * @param parent The parent dialog.
	 * @param jComboBoxFileSize The parent component where set the file size edited. Both must not be null.
	 */
	public FileSizeRangePopupDialog(final Dialog parent, final JComboBox<?> jComboBoxFileSize){

		super(parent, false);
		this.jTextFieldFileSize = null;
		this.jComboBoxFileSize = jComboBoxFileSize;
		setUndecorated(true);
		initComponents();
		init();
	}

	/**
	 * Build a file size popup dialog for a parent {@link Frame} and {@link JComboBox}. Parent must not be
	 * null, and shall be modal during the life of this dialog.
	 * 
	 * @param parent The parent dialog.
	 * @param jComboBoxFileSize The parent component where set the file size edited. Both must not be null.
	 */
	public FileSizeRangePopupDialog(final Frame parent, final JComboBox<?> jComboBoxFileSize){

		super(parent, false);
		this.jTextFieldFileSize = null;
		this.jComboBoxFileSize = jComboBoxFileSize;
		setUndecorated(true);
		initComponents();
		init();
	}

	/**
	 * Set the file size range edited.
	 * 
	 * @param fileSizeRange The file size range edited, null for default (<code>MEDIUM</code>).
	 */
	public void setFileSizeRange(final FileSizeRange fileSizeRange){
		
		// A null range resets to MEDIUM with both fields empty.
		if (fileSizeRange == null){
			jComboBoxType.setSelectedItem(mediumType);
			jTextField1.setText(null);
			jTextField2.setText(null);
		} else{
			final TypeValue typeValue = getTypeValue(fileSizeRange.getType());
			// A type with no combo item also falls back to MEDIUM.
			if (typeValue == null){
				jComboBoxType.setSelectedItem(mediumType);
			} else
				jComboBoxType.setSelectedItem(typeValue);
			// For FREE_TEXT the first field shows the raw text instead of a minimum size.
			if (fileSizeRange.getType() == FileSizeRange.Type.FREE_TEXT)
				jTextField1.setText(fileSizeRange.getText());
			else
				jTextField1.setText(FileSizeRangeUtil.toString(fileSizeRange.getMinFileSize()));
			jTextField2.setText(FileSizeRangeUtil.toString(fileSizeRange.getMaxFileSize()));
		}
	}
	
	/**
	 * Return the file size range edited.
	 * 
	 * @return The file size range edited.
	 */
	public FileSizeRange getFileSizeRange(){
		
		// This relies on the combo always having a TypeValue selected, which holds once init has
		// added items.
		final FileSizeRange.Type type = ((TypeValue)jComboBoxType.getSelectedItem()).getType();
		// Predefined types carry no bounds, so the fields are ignored.
		if (type.getWithPredefinedValues())
			return new FileSizeRange(type);
		// The first field gives both the text and the minimum, and the second field gives the
		// maximum.
		return new FileSizeRange(jTextField1.getText(), ((TypeValue)jComboBoxType.getSelectedItem()).getType(), FileSizeRangeUtil.toFileSize(
				jTextField1), FileSizeRangeUtil.toFileSize(jTextField2));
	}

	private void init(){

		// Populate combo type
		jComboBoxType.addItem(emptyType);
		jComboBoxType.addItem(tinyType);
		jComboBoxType.addItem(smallType);
		jComboBoxType.addItem(mediumType);
		jComboBoxType.addItem(largeType);
		jComboBoxType.addItem(hugeType);
		jComboBoxType.addItem(giganticType);
		jComboBoxType.addItem(equalsType);
		jComboBoxType.addItem(inferiorOrEqualsType);
		jComboBoxType.addItem(inferiorType);
		jComboBoxType.addItem(superiorOrEqualsType);
		jComboBoxType.addItem(superiorType);
		jComboBoxType.addItem(betweenType);
		jComboBoxType.addItem(freeTextType);
		WindowUtil.setPopupBorder(jPanelTotal, true);
		WindowUtil.registerPopupDialog(this, evt -> apply());
		// Only one target is non-null, and it decides the popup position and the initial value.
		if (jTextFieldFileSize != null){
			WindowUtil.setPopupPosition(jTextFieldFileSize, this);
			setFileSizeRange(FileSizeRangeUtil.toFileSizeRange(jTextFieldFileSize.getText()));
		} else
		if (jComboBoxFileSize != null){
			WindowUtil.setPopupPosition(jComboBoxFileSize, this);
			final Object sel = jComboBoxFileSize.getSelectedItem();
			// A numeric selection is edited as an exact size, for example 1024 becomes EQUALS
			// 1024. Other selections are parsed from their string, and a null item is parsed as
			// null.
			if (sel instanceof Number)
				setFileSizeRange(new FileSizeRange(Objects.toString(sel, null), FileSizeRange.Type.EQUALS, ((Number)sel).longValue()));
			else
				setFileSizeRange(FileSizeRangeUtil.toFileSizeRange(Objects.toString(jComboBoxFileSize.getSelectedItem(), null)));
		}
		
		// Enter in either field acts like pressing OK.
		jTextField1.addActionListener(ae -> jButtonOK.doClick());
		jTextField2.addActionListener(ae -> jButtonOK.doClick());
	}

	/**
	 * Writes the range back to whichever target was given, then hides the dialog without disposing
	 * it.
	 */
	private void apply(){

		if (jTextFieldFileSize != null)
			jTextFieldFileSize.setText(FileSizeRangeUtil.toString(getFileSizeRange()));
		if (jComboBoxFileSize != null)
			jComboBoxFileSize.setSelectedItem(FileSizeRangeUtil.toString(getFileSizeRange()));
		setVisible(false);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always regenerated by the Form Editor.
	 */
	private void initComponents(){//GEN-BEGIN:initComponents
		jPanelTotal = new JPanel();
		jLabelSubTitle = new JLabel();
		jPanelMain = new JPanel();
		jComboBoxType = new SteppedComboBox<>();
		jTextField1 = new JTextField();
		jTextField2 = new JTextField();
		jPanelButtons = new JPanel();
		jButtonOK = new JButton();

		setTitle(strings.getString("FileSize.Title"));
		setMinimumSize(new Dimension(203, 120));
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt){
				closeDialog(evt);
			}
		});

		jPanelTotal.setLayout(new BorderLayout());

		jLabelSubTitle.setText(strings.getString("FileSize.SubTitle"));
		jPanelTotal.add(jLabelSubTitle, BorderLayout.NORTH);

		jPanelMain.setPreferredSize(new Dimension(270, 60));
		jPanelMain.setLayout(new GridBagLayout());

		jComboBoxType.setMaximumSize(new Dimension(80, 22));
		jComboBoxType.setMinimumSize(new Dimension(80, 22));
		jComboBoxType.setPreferredSize(new Dimension(80, 22));
		jComboBoxType.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				jComboBoxTypeActionPerformed(evt);
			}
		});

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 400.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanelMain.add(jComboBoxType, gridBagConstraints);

		jTextField1.setMinimumSize(new Dimension(100, 19));
		jTextField1.setPreferredSize(new Dimension(50, 19));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new Insets(2, 5, 2, 2);
		jPanelMain.add(jTextField1, gridBagConstraints);

		jTextField2.setMinimumSize(new Dimension(100, 19));
		jTextField2.setPreferredSize(new Dimension(50, 19));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new Insets(2, 5, 2, 2);
		jPanelMain.add(jTextField2, gridBagConstraints);

		jPanelTotal.add(jPanelMain, BorderLayout.CENTER);

		jButtonOK.setText(strings.getString("Dial_OK"));
		jButtonOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				jButtonOKActionPerformed(evt);
			}
		});

		jPanelButtons.add(jButtonOK);

		jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);

		getContentPane().add(jPanelTotal, BorderLayout.CENTER);

		pack();
	}//GEN-END:initComponents

	private void jComboBoxTypeActionPerformed(ActionEvent evt){//GEN-FIRST:event_jComboBoxTypeActionPerformed
	
		final FileSizeRange.Type type = ((TypeValue)jComboBoxType.getSelectedItem()).getType();
		
		// The first field is hidden for predefined types, and the second field is shown only for
		// BETWEEN.
		jTextField1.setVisible(!type.getWithPredefinedValues());
		jTextField2.setVisible(type == FileSizeRange.Type.BETWEEN);
		if (jTextField1.isVisible() || jTextField2.isVisible())
			pack();
	}//GEN-LAST:event_jComboBoxTypeActionPerformed

	private void jButtonOKActionPerformed(ActionEvent evt){//GEN-FIRST:event_jButtonOKActionPerformed
	
		apply();
	}//GEN-LAST:event_jButtonOKActionPerformed

	/** Keeps the dialog visible when a close is requested */
	private void closeDialog(WindowEvent evt){//GEN-FIRST:event_closeDialog
	
		// A window close never dismisses the popup. Only apply hides it.
		setVisible(true);
	}//GEN-LAST:event_closeDialog
}

/*
 * Shows a value in a label in the centre with up to three buttons on its east side: an optional
 * display button, the "..." button and an optional delete button. The flags haveButton and
 * haveButtonDelete record which buttons belong to the component, so read-only switching never
 * brings back a button that was removed. valueIsNull is set by setText, setImage and
 * setTextForRendering. While the label is visible and valueIsNull is true, the display and delete
 * buttons are disabled. ButtonRenderer builds on this class to draw table cells.
 */
package com.solsadex.util.swing;

import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ButtonComponent extends JPanel {
  
  private final JButton buttonDisplay = new JButton();

  private final JButton button;
  
  private final JButton buttonDelete = new JButton();
  
  private final JLabel label;
  
  /**
   * These flags stay true only while the matching button is part of the component; setReadOnly
   * toggles a button only when its flag is set.
   */
  private boolean haveButton, haveButtonDelete;

  /**
   * Together with the label's visibility, this decides whether the display and delete buttons are
   * enabled. It is read by the label listener and by setTextForRendering.
   */
  private boolean valueIsNull = false;
  
  public ButtonComponent(Icon displayIcon, boolean isDeleteVisible) {
    super();
    
    button = new JButton("...");
    label = new JLabel();
    
    init(displayIcon, isDeleteVisible);    
  }
  
  public ButtonComponent(Icon displayIcon) {
    super();

    button = new JButton("...");
    
    label = new JLabel();
    
    init(displayIcon, false);    
  }
  
  private void init(Icon displayIcon, boolean isDeleteVisible) {
    Insets insetsDisplay = buttonDisplay.getMargin();
    
    // Halving the side margins with integer division makes the buttons narrower; for example, a
    // left margin of 5 becomes 2.
    insetsDisplay.left = insetsDisplay.left / 2;
    insetsDisplay.right = insetsDisplay.right / 2;
    
    buttonDisplay.setMargin(insetsDisplay);
    
    // With a null displayIcon the magnifying glass icon is still set, but the button is hidden
    // below. addDisplayActionListener can later show it with that icon.
    buttonDisplay.setIcon
      (displayIcon != null ? displayIcon : IconManagement.getIcon(IconKey.MAGNIFYING_GLASS));
      
    Insets insets = button.getMargin();
    
    insets.left = insets.left / 2;
    insets.right = insets.right / 2;
    
    button.setMargin(insets);
    
    button.setVisible(true);
    
    haveButton = true;
    
    
    Insets insetsDelete = buttonDelete.getMargin();
    
    insetsDelete.left = insetsDelete.left / 2;
    insetsDelete.right = insetsDelete.right / 2;
    
    buttonDelete.setMargin(insetsDelete);
    
    buttonDelete.setIcon(IconManagement.getIcon(IconKey.DELETE));
    
    // The display button sits west and the "..." and delete pair sits east, so the whole group
    // stays together at the component's east edge.
    JPanel allButtonsPanel = new JPanel();
    
    allButtonsPanel.setLayout(new BorderLayout());
    
    allButtonsPanel.add(buttonDisplay, BorderLayout.WEST);
    
    JPanel buttonsSubPanel = new JPanel();
    
    buttonsSubPanel.setLayout(new BorderLayout());
    
    buttonsSubPanel.add(button, BorderLayout.WEST);
    buttonsSubPanel.add(buttonDelete, BorderLayout.EAST);
    
    allButtonsPanel.add(buttonsSubPanel, BorderLayout.EAST);
    
    buttonDisplay.setVisible(displayIcon != null);
    
    haveButtonDelete = isDeleteVisible;
    
    buttonDelete.setVisible(isDeleteVisible);
    
    this.setLayout(new BorderLayout());
    
    label.setOpaque(true);
    
    // Runs on property changes of the label such as its text. Callers set valueIsNull before
    // changing the label, so the listener reads the new flag.
    label.addPropertyChangeListener(evt -> {
      boolean isEnabled = !label.isVisible() || ! valueIsNull;
      
      buttonDisplay.setEnabled(isEnabled);
      buttonDelete.setEnabled(isEnabled);
    });
    
    
    // The label in the centre takes the remaining width, while the buttons keep their preferred
    // widths.
    this.add(label, BorderLayout.CENTER);
    this.add(allButtonsPanel, BorderLayout.EAST);
    
    doLayout();    
  }
  
  public JButton getButton() {
    return button;
  }
  
  /**
   * Hide the label so that only the buttons are shown.
   */
  public void removeLabel() {
    label.setVisible(false);
    
    this.revalidate();
  }

  /**
   * The "..." button's preferred width is included whether or not it is visible. The display and
   * delete widths count only when those buttons are visible.
   */
  public int getButtonWidth() {
    return
      button.getPreferredSize().width
      + (buttonDisplay.isVisible() ? buttonDisplay.getPreferredSize().width : 0)
      + (buttonDelete.isVisible() ? buttonDelete.getPreferredSize().width : 0)
      ;
  }
  
  /**
   * Clearing both flags keeps setReadOnly(false) from showing these buttons again.
   * addActionListener or addDeleteActionListener can restore them.
   */
  public void removeButton() {
    button.setVisible(false);
    haveButton = false;
    buttonDelete.setVisible(false);
    haveButtonDelete = false;
  }
  
  /**
   * The display button is left untouched, so it stays usable in read-only mode.
   */
  public void setReadOnly(boolean readOnly) {
    if (haveButton) {
      button.setVisible(!readOnly);
    }
    
    if (haveButtonDelete) {
      buttonDelete.setVisible(!readOnly);
    }
  }
  
  public void addActionListener(ActionListener listener) {
    button.setVisible(true);
    haveButton = true;
    
    button.addActionListener(listener);
  }
  
  /**
   * Make the display button visible and add <code>listener</code> to it.
   */
  public void addDisplayActionListener(ActionListener listener) {
    buttonDisplay.setVisible(true);
    
    buttonDisplay.addActionListener(listener);
  }
  
  /**
   * Make the delete button visible and add <code>listener</code> to it.
   */
  public void addDeleteActionListener(ActionListener listener) {
    buttonDelete.setVisible(true);
    haveButtonDelete = true;
    
    buttonDelete.addActionListener(listener);    
  }
  
  /**
   * Only the background of the <code>JLabel</code> label is changed.
   *
   * @param bg The background of the <code>JLabel</code> label.
   */
  @Override
  public void setBackground(Color bg) {
    // label can still be null here because the JPanel constructor installs look-and-feel colours
    // before this class's fields are assigned.
    if (label != null) {
      label.setBackground(bg);
    }
  }

  public void setImage(ImageIcon image) {
    valueIsNull = true;
    
    label.setText(null);
    
    label.setIcon(image);
  }
  
  public void setText(String text) {
    valueIsNull = text == null;
    
    label.setText(text);
  }
  
  public void setIcon(Icon icon) {
    label.setIcon(icon);
  }
  
  @Override
  public void setFont(Font font) {
    super.setFont(font);

    if (label != null) {
      label.setFont(font);
    }
  }
  
  @Override
  public Font getFont() {
    // Same null guard as setBackground, because fonts are also queried during the JPanel
    // constructor.
    if (label != null) {
      return label.getFont();
    }
    return super.getFont();
  }
  
  public void setTextForRendering(JTable table, Object value,
      String textForNullValue, boolean isSelected) {

    label.setText(value == null ? textForNullValue : value.toString());
    
    // valueIsNull is updated only after setText, so a listener triggered by that text change has
    // seen the old flag. That is why the enabled state is recomputed below.
    valueIsNull = value == null;
    
    label.setForeground(isSelected ?
      table.getSelectionForeground()
    :
      table.getForeground()
    );

    label.setBackground(isSelected ?
      table.getSelectionBackground()
      :
      table.getBackground()
    );
    
    boolean isEnabled = !label.isVisible() || ! valueIsNull;
    
    buttonDisplay.setEnabled(isEnabled);
    buttonDelete.setEnabled(isEnabled);
  }
  
  public void setTextForRendering(JTable table, Object value, boolean isSelected) {
    // A null value is shown as an empty string.
    setTextForRendering(table, value, "", isSelected);
  }
}

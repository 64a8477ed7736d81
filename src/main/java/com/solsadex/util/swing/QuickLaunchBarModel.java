/*
 * List model of bars, where each BarModel holds that bar's items, plus the index of the bar
 * currently opened. Views listen for contents-changed events, fired for the affected bar indices.
 * The static helpers tag components with bar index, item index and bar model as client properties.
 * The getters then map an event source component back to those values.
 */
package com.solsadex.util.swing;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;

public class QuickLaunchBarModel extends DefaultListModel<BarModel> {

  private static final String BAR_INDEX = "BAR_INDEX";

  private static final String BAR_MODEL = "BAR_MODEL";

  private static final String ITEM_INDEX = "ITEM_INDEX";

  static void setBarIndex(final JComponent component, final int barIndex) {
    component.putClientProperty(BAR_INDEX, barIndex);
  }

  static void setItemIndex(final JComponent component, final int itemIndex) {
    component.putClientProperty(ITEM_INDEX, itemIndex);
  }

  static void setBarModel(final JComponent component, final BarModel barModel) {
    component.putClientProperty(BAR_MODEL, barModel);
  }

  /**
   * Can point past the last bar after bars are removed; getCurrentBarIndex clamps it.
   */
  private int currentBarIndex;

  public void fireCurrentBarChanged() {
    fireContentsChanged(this, currentBarIndex, currentBarIndex);
  }

  public int addBar(final String name) {
    addElement(new BarModel(name));
    return getSize() - 1;
  }

  public int getBarCount() {
    return getSize();
  }

  /**
   * For example, 3 bars with a stored 5 give 2. An empty model gives -1.
   */
  public int getCurrentBarIndex() {
    if (currentBarIndex >= getBarCount()) {
      return getBarCount() - 1;
    }
    return currentBarIndex;
  }

  /**
   * Fires for both old and new indices so listeners redraw both bars. The index is not
   * range-checked here.
   */
  public void setCurrentBarIndex(final int currentBarIndex) {
    final int oldCurrentBarIndex = this.currentBarIndex;
    this.currentBarIndex = currentBarIndex;
    fireContentsChanged(this, oldCurrentBarIndex, oldCurrentBarIndex);
    fireContentsChanged(this, currentBarIndex, currentBarIndex);
  }

  public void setBarName(final int barIndex, final String barName) {
    final BarModel buttonsModel = elementAt(barIndex);
    buttonsModel.setName(barName);
    fireContentsChanged(this, barIndex, barIndex);
  }

  public String getBarName(final int barIndex) {
    return elementAt(barIndex).getName();
  }

  /**
   * The item goes straight into the BarModel, so this model fires no event for it.
   */
  public int addItem(final int barIndex, final Object item) {
    final BarModel barModel = elementAt(barIndex);
    barModel.addElement(item);
    return barModel.getSize() - 1;
  }

  public int getItemCount(final int barIndex) {
    final BarModel barModel = elementAt(barIndex);
    return barModel.getSize();
  }

  public Object getItem(final int barIndex, final int itemIndex) {
    final BarModel barModel = elementAt(barIndex);
    return barModel.elementAt(itemIndex);
  }

  /**
   * Returns -1 when the source is not a JComponent or has no Integer tag.
   */
  public int getBarIndex(final Object source) {
    if (source instanceof JComponent) {
      final Object o = ((JComponent) source).getClientProperty(BAR_INDEX);
      if (o instanceof Integer) {
        return ((Integer) o).intValue();
      }
    }
    return -1;
  }

  public BarModel getBarModel(final Object source) {
    if (source instanceof JComponent) {
      return (BarModel) ((JComponent) source).getClientProperty(BAR_MODEL);
    }
    return null;
  }

  public int getItemIndex(final Object source) {
    if (source instanceof JComponent) {
      final Object o = ((JComponent) source).getClientProperty(ITEM_INDEX);
      if (o instanceof Integer) {
        return ((Integer) o).intValue();
      }
    }
    return -1;
  }

  @Override
  public void clear() {
    super.clear();
    // Resets the current bar so bars added later open from the first.
    currentBarIndex = 0;
  }

}

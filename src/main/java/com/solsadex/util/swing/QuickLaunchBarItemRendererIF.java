package com.solsadex.util.swing;

import javax.swing.JComponent;

public interface QuickLaunchBarItemRendererIF {

  /**
   * Builds the component shown for one item of one bar.
   */
  public JComponent getItemComponent(final Object item, final BarModel barModel,
      int itemIndex);

}

/*
 * Lists the orders that operations can be sorted in; sort() tells the shared JunonTabCouchesImpl
 * instance to reorder its operations by layer, category or assembly.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.impl.JunonTabCouchesImpl;

public enum OperationSortOrder {
  LAYER, CATEGORY, ASSEMBLY;

  public void sort() {
    switch (this) {
      case LAYER:
        JunonTabCouchesImpl.getInstance().sortOpByLayer();
        break;

      case CATEGORY:
        JunonTabCouchesImpl.getInstance().sortOpByCategory();
        break;

      case ASSEMBLY:
        JunonTabCouchesImpl.getInstance().sortOpByAssembly();
        break;

      default:
        throw new Error("Unexpected value " + this);
    }
  }

}

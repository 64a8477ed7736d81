/*
 * A JTree that holds a replaceable filter, starting with one that accepts everything. Replacing
 * the filter tells the model that the whole structure changed.
 */
package com.solsadex.util.swing;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class FilteredJTree<T> extends JTree {
  private AbstractFilter<T> filter;

  public FilteredJTree() {
    this(getDefaultTreeModel());
  }
  
  public FilteredJTree(TreeModel treeModel) {
    super(treeModel);
    
    // A row height of zero makes JTree take each row's height from its renderer.
    super.setRowHeight(0);
    
    filter = AbstractFilter.alwaysTrueFilter();
  }
  
  public AbstractFilter<T> getFilter() {
    return filter;
  }
  
  public void setFilter(AbstractFilter<T> filter) {
    // The comparison is by identity, so setting the same filter instance again triggers no
    // refresh. The model must be a DefaultTreeModel, or the cast fails.
    if (filter == null) {
      throw new IllegalArgumentException("The filter cannot be set to null");
    }
    // The tree structure is refreshed only when the filter changes
    if (this.filter != filter) {
      this.filter = filter;

      ((DefaultTreeModel) getModel()).nodeStructureChanged( (TreeNode) ((DefaultTreeModel) getModel()).getRoot());
    }
  }
  
}

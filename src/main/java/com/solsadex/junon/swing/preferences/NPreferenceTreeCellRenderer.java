/*
 * Renders rows of a preference tree: groups get a folder icon, preferences get their own icon or a
 * default one, and rows that the tree's filter rejects are hidden by giving them zero size.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPreferenceGroup;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.swing.FilteredJTree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * TreeCellRenderer for hierarchical {@link NPreference}s.
 *
 */
class NPreferenceTreeCellRenderer extends DefaultTreeCellRenderer {

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    Component comp = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      
    // Each row must be a DefaultMutableTreeNode in a FilteredJTree; any other type makes these
    // casts throw ClassCastException.
    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
    Object userObject = treeNode.getUserObject();

    FilteredJTree<Object> filteredJTree = (FilteredJTree<Object>) tree;
    boolean visible;
    // The group icon follows the expanded flag, showing an open or a closed folder.
    if (userObject instanceof NPreferenceGroup) {
      ((JLabel)comp).setIcon(IconManagement.getIcon(expanded ? IconKey.FOLDER_OPENED : IconKey.FOLDER_CLOSED));
      NPreferenceGroup nPreferenceGroup = (NPreferenceGroup)userObject;
      visible = filteredJTree.getFilter().include(nPreferenceGroup);
    } else if (userObject instanceof NPreference) {
      NPreference nPreference = (NPreference)userObject;
      if (nPreference.getNameIconName() != null) {
        ((JLabel)comp).setIcon(IconManagement.getIcon(nPreference.getNameIconName()));
      } else {
        ((JLabel)comp).setIcon(IconManagement.getIcon(IconKey.PROPERTIES));
      }
      visible = filteredJTree.getFilter().include(nPreference);
    } else {
      // Nodes that hold neither a group nor a preference, such as a root with no user object, are
      // never filtered out.
      visible = true;
    }
    // filtered-out rows are collapsed to zero size
    if (visible) {
      // DefaultTreeCellRenderer returns itself as comp and is reused for every row, so the size
      // must be set on each call; otherwise a hidden row's zero size would carry over to the next
      // visible row.
      this.setPreferredSize(new Dimension(200, 15));
    } else {
      this.setPreferredSize(new Dimension(0, 0));
    }

    return (comp);
 }

}

package com.solsadex.junon.swing.preferences;

import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPreferenceGroup;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * {@link TreeModel} class to be used to produce {@link NPreference} trees.
 */
public class NPreferenceTreeModel extends DefaultTreeModel {

  /**
   * All and only the allowed {@link NPreference}s as per the construction parameters.
   */
  private final Set<NPreference> nPreferences;
  /**
   * All and only the allowed {@link NPreferenceGroup}s as per the construction parameters.
   */
  private final Set<NPreferenceGroup> nPreferenceGroups;

  /**
   * Creates an instance that supports the full set of {@link NPreference}s available in the application 
   * 
   * @see NPreference#getNPreferences()
   * @see NPreferenceGroup#values
   * @see #NPreferenceTreeModel(Collection, Collection)
   */
  public NPreferenceTreeModel() {
    // Covers every preference and every group available in the application.
    this(NPreference.getNPreferences(), NPreferenceGroup.values());
  }

  /**
   * Creates an instance that supports the {@link NPreference}s passed as parameters.
   * Their {@link NPreferenceGroup}s must be passed too.
   * 
   * @param nPreferencesList the list of the {@link NPreference}s to be supported;
   *   must not be <code>null</code>
   * @param nGroupsList the list of the {@link NPreferenceGroup}s that have preference(s)
   *   in <code>nPreferences</code>; must not be <code>null</code>;
   *   all preference groups must support a tree-like hierarchy based on the
   *   {@link NPreferenceGroup#getParent()} method.
   * @throws NullPointerException if any argument is <code>null</code>
   * @throws UnsupportedOperationException if at least one preference belongs to
   *   none of the {@link NPreferenceGroup}s passed as argument
   * @throws UnsupportedOperationException if at least one {@link NPreferenceGroup}
   *   does not support a tree-like hierarchy
   * @see #NPreferenceTreeModel(NPreference[], NPreferenceGroup[])
   */
  public NPreferenceTreeModel(Collection<NPreference> nPreferencesList, Collection<NPreferenceGroup> nGroupsList) {
    // Converts to arrays and delegates, so the same validation and tree building apply.
    this(
        nPreferencesList.toArray(NPreference[]::new),
        nGroupsList.toArray(NPreferenceGroup[]::new)
    );
  }

  /**
   * Creates an instance that supports the {@link NPreference}s passed as parameters.
   * Their {@link NPreferenceGroup}s must be passed too.
   * 
   * @param nPreferenceArray the array of the {@link NPreference}s to be supported;
   *   must not be <code>null</code>
   * @param nGroupArray the array of the {@link NPreferenceGroup}s that have preference(s)
   *   in <code>nPreferenceArray</code>; must not be <code>null</code>;
   *   all preference groups must support a tree-like hierarchy based on the
   *   {@link NPreferenceGroup#getParent()} method.
   * @throws NullPointerException if any argument is <code>null</code>
   * @throws UnsupportedOperationException if at least one preference belongs to
   *   none of the {@link NPreferenceGroup}s passed as argument
   * @throws UnsupportedOperationException if at least one {@link NPreferenceGroup}
   *   does not support a tree-like hierarchy
   * @see #NPreferenceTreeModel(Collection, Collection)
   */
  public NPreferenceTreeModel(NPreference[] nPreferenceArray, NPreferenceGroup[] nGroupArray) {
    // The root node has no user object; top-level groups are attached directly under it.
    super(
        new DefaultMutableTreeNode()
    );
    // verify that every preference has a group among those given
    // and that the groups form a tree
    this.nPreferences = new LinkedHashSet<>(Arrays.asList(
      this.requirePreferencesInGroups(this.requireGroupedPreferences(nPreferenceArray),nGroupArray)
    ));
    // Rejects any group whose parent chain does not appear earlier in the array. This guarantees
    // that each parent node already exists when its child group is inserted.
    this.nPreferenceGroups = new LinkedHashSet<>(Arrays.asList(
      this.requireTreeLikePreferenceGroups(nGroupArray)
    ));
    // start configuring the tree by first inserting all NPreferenceGroups (no children)
    this.insertNPreferenceGroupsIntoTree();
    // then insert all NPreferences to the respective NPreferenceGroup in the tree
    this.insertNPreferencesIntoTree();
  }

  /**
   * Inserts all {@link NPreferenceGroup}s managed by this model
   * into the tree representation.<br>
   * Each group node is added as child to the node of the
   * group indicated by {@link NPreferenceGroup#getParent()},
   * or to the root if the group has no parent.
   */
  private void insertNPreferenceGroupsIntoTree() {
    // Processes groups in array order; the tree-likeness check guarantees a parent's node exists
    // before its children are handled.
    this.nPreferenceGroups.stream().forEachOrdered(group -> {
      // 1. check if this group has a parent
      if(group.getParent() != null) {
        // 1.1 a parent has been specified, try looking for it in the tree by traversing it
        Enumeration<DefaultMutableTreeNode> e = (Enumeration<DefaultMutableTreeNode>) (Enumeration) ((DefaultMutableTreeNode)super.getRoot()).depthFirstEnumeration();
        while(e.hasMoreElements()) {
          DefaultMutableTreeNode currentNode = e.nextElement();
          // interested only in parent (the group this node is connected to)
          if(group.getParent() == currentNode.getUserObject()) {
            super.insertNodeInto(
                new DefaultMutableTreeNode(group),
                currentNode,
                currentNode.getChildCount()
            );
            break;
          }
        }
      } else {
        // top level group, insert under the root
        super.insertNodeInto(
            new DefaultMutableTreeNode(group),
            (DefaultMutableTreeNode)super.getRoot(),
            ((DefaultMutableTreeNode)super.getRoot()).getChildCount()
        );
      }
    });
  }

  /**
   * Inserts all {@link NPreference}s managed by this model
   * into the tree representation.<br>
   * The algorithm should ensure that each preference is
   * added as child to the respective group in the tree.
   */
  private void insertNPreferencesIntoTree() {
    // Each preference goes under the first node of its group, found breadth-first. Validation
    // guarantees that such a node exists.
    this.nPreferences.stream().forEachOrdered(nPreference -> {
      // look for the node of the preference's group
      NPreferenceGroup preferenceGroup = nPreference.getGroup();
      Enumeration<DefaultMutableTreeNode> e = (Enumeration<DefaultMutableTreeNode>) (Enumeration) ((DefaultMutableTreeNode)super.getRoot()).breadthFirstEnumeration();
      while(e.hasMoreElements()) {
        DefaultMutableTreeNode currentNode = e.nextElement();
        Object userObject = currentNode.getUserObject();
        if(userObject instanceof NPreferenceGroup) {
          NPreferenceGroup group = NPreferenceGroup.class.cast(userObject);
          if(group == preferenceGroup) {
            super.insertNodeInto(
                new DefaultMutableTreeNode(nPreference),
                currentNode,
                currentNode.getChildCount()
            );
            // no need to search for another node
            break;
          }
        }
      }
    });
  }

  /**
   * Verifies that each preference passed as argument
   * belongs to a {@link NPreferenceGroup}
   * and returns <code>nPreferenceArray</code>
   * unchanged, if there's no preference with no group
   * (which is not allowed).
   * 
   * @param nPreferenceArray array of preferences
   * @return the array of preferences passed as argument
   * @throws UnsupportedOperationException if at least
   *   one preference had no group
   */
  private NPreference[] requireGroupedPreferences(NPreference[] nPreferenceArray) {
    String noGroupPreferenceErrorMessageStart = "At least one preference belongs to no group: ";
    // Joining an empty stream yields "", and the finisher maps that to null, meaning every
    // preference has a group. Otherwise all offending preferences are listed, separated by commas.
    String noGroupPreferenceErrorMessage = Arrays.stream(nPreferenceArray)
        .filter(nPreference -> nPreference.getGroup() == null)
        .map(NPreference::toString)
        .collect(
            Collectors.collectingAndThen(
                Collectors.joining(", "),
                noGroupPreferences -> (noGroupPreferences != null && noGroupPreferences.isBlank() == false) ? noGroupPreferenceErrorMessageStart + noGroupPreferences : null
            )
        );
    if(noGroupPreferenceErrorMessage != null) {
      throw new UnsupportedOperationException(noGroupPreferenceErrorMessage);
    }
    return nPreferenceArray;
  }

  /**
   * Verifies that each preference passed as argument
   * belongs to one of the {@link NPreferenceGroup}s
   * passed as argument and returns <code>nPreferenceArray</code>
   * unchanged, if there's no preference in an excluded group
   * (which is not allowed).
   * 
   * @param nPreferenceArray array of preferences
   * @param nGroupArray array of groups
   * @return the array of preferences passed as argument
   * @throws UnsupportedOperationException if at least
   *   one preference belonged to none of the given groups
   */
  private NPreference[] requirePreferencesInGroups(NPreference[] nPreferenceArray, NPreferenceGroup[] nGroupArray) {
    String preferenceInExcludedGroupErrorMessageStart = "At least one preference belongs to an excluded group: ";
    // Preferences whose group is not among nGroupArray, compared by identity, are collected with
    // their group name. Null groups were already rejected, so name() is reached only with a group.
    String preferenceInExcludedGroupErrorMessage = Arrays.stream(nPreferenceArray)
        .filter(nPreference -> {
          return Arrays.stream(nGroupArray).noneMatch(nGroup -> {
            return nGroup == nPreference.getGroup();
          });
        })
        .map(nPreference -> nPreference.toString() + " (group " + nPreference.getGroup().name() + ")")
        .collect(
            Collectors.collectingAndThen(
                Collectors.joining(", "),
                preferencesInExcludedGroups -> (preferencesInExcludedGroups != null && preferencesInExcludedGroups.isBlank() == false) ? preferenceInExcludedGroupErrorMessageStart + preferencesInExcludedGroups : null
            )
        );
    if(preferenceInExcludedGroupErrorMessage != null) {
      throw new UnsupportedOperationException(preferenceInExcludedGroupErrorMessage);
    }
    return nPreferenceArray;
  }

  /**
   * Helper method for {@link #requireTreeLikePreferenceGroups(NPreferenceGroup[])}:
   * determines, for a given {@link NPreferenceGroup} in a given array of
   * preference groups having the index <code>groupIndex</code>, whether
   * such group has all of its ancestors given in the <code>groupArray</code>
   * <u>before</u> <code>groupIndex</code>.
   * 
   * @param groupArray array of preference groups
   * @param groupIndex index to check against the entire array
   * @return <code>true</code> if all of the ancestors of
   *   the group found at position <code>groupIndex</code>
   *   were found in <code>groupArray</code> before the
   *   current provided index <code>groupIndex</code>;
   *   <code>false</code>, otherwise
   */
  private boolean hasKnownAncestors(NPreferenceGroup[] groupArray, int groupIndex) {
    // Follows the parent chain, searching only earlier indices. For [A, B(parent A), C(parent B)],
    // C finds B at 1, B finds A at 0, and A is top level, so the result is true. For [C, A, B],
    // C's parent B is not before index 0, so the result is false. The index strictly decreases on
    // each step, so recursion ends even if the parents form a cycle.
    NPreferenceGroup group = groupArray[groupIndex];
    NPreferenceGroup groupParent = group.getParent();
    boolean result;
    if(groupParent == null) {
      // group in input has no parent (it is a top level group)
      // therefore it is part of the tree
      result = true;
    } else {
      // this will be parent, but it could be found in the list only before
      // the current index; we don't care for the rest
      int groupParentIndex = IntStream.range(0, groupIndex).filter(currentGroupIndex -> {
        return groupParent == groupArray[currentGroupIndex];
      }).findFirst().orElse(-1);
      // did it work?
      if(groupParentIndex == -1) {
        result = false;
      } else {
        result = this.hasKnownAncestors(groupArray, groupParentIndex);
      }
    }
    return result;
  }

  /**
   * Verifies that all {@link NPreferenceGroup}s have
   * a tree-like hierarchy, whose nodes are connected
   * according to {@link NPreferenceGroup#getParent()}.
   * <p>
   * Intended as a check to be performed before the actual
   * tree can be built, so that proper groups' order of placement
   * ensures a successful tree creation.
   * 
   * @param nGroupArray array of groups
   * @return the array of groups passed as argument
   * @throws UnsupportedOperationException if at least one group
   *   could not be traced in a tree-like hierarchy
   */
  private NPreferenceGroup[] requireTreeLikePreferenceGroups(NPreferenceGroup[] nGroupArray) {
    String notTreeLikeGroupsErrorMessageStart = "At least one preference group cannot be part of a tree: ";
    // Every failing group name is listed, not only the first one; an empty list means the
    // hierarchy is valid.
    String notTreeLikeGroupsErrorMessage = IntStream.range(0, nGroupArray.length)
        .filter(nGroupIndex -> {
          return this.hasKnownAncestors(nGroupArray, nGroupIndex) == false;
        })
        .mapToObj(nGroupIndex -> {
          return nGroupArray[nGroupIndex].name();
        })
        .collect(
            Collectors.collectingAndThen(
                Collectors.joining(", "),
                notTreeLikeGroups -> (notTreeLikeGroups != null && notTreeLikeGroups.isBlank() == false) ? notTreeLikeGroupsErrorMessageStart + notTreeLikeGroups : null
            )
        );
    if(notTreeLikeGroupsErrorMessage != null) {
      throw new UnsupportedOperationException(notTreeLikeGroupsErrorMessage);
    }
    return nGroupArray;
  }

  /**
   * @return an unmodifiable {@link Set} with all the
   *   {@link NPreference}s managed and supported by this model
   */
  public Set<NPreference> getPreferences() {
    // Read-only view of the model's own set, in construction order.
    return (Collections.unmodifiableSet(this.nPreferences));
  }

  /**
   * @param group a group, may be <code>null</code>
   * @return an unmodifiable {@link Set} with all the
   *   matching {@link NPreference}s included in the
   *   tree
   */
  public Set<NPreference> getPreferences(NPreferenceGroup group) {
    // Only direct preference children of the group's node are returned; preferences in subgroups
    // are excluded. A null or unknown group matches no node and yields an empty set.
    Set<NPreference> groupPreferences = new LinkedHashSet<>();
    Enumeration<DefaultMutableTreeNode> e = (Enumeration<DefaultMutableTreeNode>) (Enumeration) ((DefaultMutableTreeNode)super.getRoot()).breadthFirstEnumeration();
    while(e.hasMoreElements()) {
      DefaultMutableTreeNode currentNode = e.nextElement();
      Object userObject = currentNode.getUserObject();
      if(userObject instanceof NPreferenceGroup && group == userObject) {
        // found the group node
        Enumeration<DefaultMutableTreeNode> child = (Enumeration<DefaultMutableTreeNode>) (Enumeration) currentNode.children();
        while(child.hasMoreElements()) {
          DefaultMutableTreeNode childNode = child.nextElement();
          Object childUserObject = childNode.getUserObject();
          if(childUserObject instanceof NPreference) {
            groupPreferences.add(NPreference.class.cast(childUserObject));
          }
        }
        // do not search for another one
        break;
      }
    }
    return (Collections.unmodifiableSet(groupPreferences));
  }

  /**
   * @return an unmodifiable {@link Set} with all the {@link NPreferenceGroup}s
   *   managed by this model, in the order they were passed at construction
   */
  public Set<NPreferenceGroup> getPreferenceGroups() {
    // Read-only view of the model's own set, in construction order.
    return (Collections.unmodifiableSet(this.nPreferenceGroups));
  }

}

/*
 * Builds a preferences editor that pairs a navigation tree of preference groups with a card area
 * holding each group's option panels: dedicated panels found through ServiceLoader, plus an
 * automatic panel for the preferences they leave out. The constructor creates every group's panels
 * once and records them in a group-to-pair map, and load, store, restoreDefaultValues and valid
 * then run over that map on each non-null panel. The quick-search field and the expert check box
 * both rebuild the tree filter through computeFilter, and the check box also pushes the expert
 * filter to every panel. Selecting a tree node shows the group's card and highlights the chosen
 * preference, while panels report preference changes through a property listener that moves the
 * tree selection. The expert flag and the selected group are read from a plugin attribute at
 * construction and written back by storeNPreferencesPanelParameters.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.standalone.PluginAttributeKind;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPreferenceGroup;
import com.solsadex.junon.shared.NPreferenceGroupNotSupportedException;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.AbstractFilter;
import com.solsadex.util.swing.FilteredJTree;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The public operations below only reach the groups whose panels the constructor created, so the
 * constructor must run in full before load, store, restoreDefaultValues or valid are used.
 */
public class NPreferencesPanel extends AbstractJunonPanel {

    /**
     * Holds the two possible panels of one group. Either field may be null, and both are null for
     * a group that has no dedicated panel and no preferences left over for an automatic one.
     */
    private static final class NPreferencePanelPair {
        private final NPreferencePanelIF dedicatedPanel;
        private final NPreferenceAutomaticPanel automaticPanel;

        private NPreferencePanelPair(NPreferencePanelIF dedicatedPanel, NPreferenceAutomaticPanel automaticPanel) {
            this.dedicatedPanel = dedicatedPanel;
            this.automaticPanel = automaticPanel;
        }
    }
    /**
     * Key under which the expert flag and the selected group are kept in the plugin's Java Beans
     * XML attributes; the constructor reads it and storeNPreferencesPanelParameters writes it.
     */
    private static final String ATTRIBUTE_NAME = "NPreferencesPanelParameters";

    /**
     * Filled once in the constructor with one entry for each group of preferencesAndGroupsModel,
     * including groups that got no panel; every public operation iterates its values.
     */
    private final Map<NPreferenceGroup, NPreferencePanelPair> nPreferenceGroupPanelsMap = new HashMap<>();
    /**
     * Normal-mode filter: rejects a preference that is expert or hidden. It is also the first
     * filter given to every panel, which matches the expert box starting unchecked.
     */
    private final AbstractFilter<NPreference> noExpertNoHiddenPreferenceFilter =
            AbstractFilter.andFilter(AbstractFilter.notFilter(NPreferenceUtil.expertFilter()),
                    AbstractFilter.notFilter(NPreferenceUtil.hiddenFilter()));
    /**
     * Expert-mode filter: rejects only hidden preferences.
     */
    private final AbstractFilter<NPreference> noHiddenPreferenceFilter = AbstractFilter.notFilter(NPreferenceUtil.hiddenFilter());
    /**
     * Full model of preferences and groups, used to build the panels and to evaluate group
     * filters; the tree itself gets a separate model that holds groups only.
     */
    private final NPreferenceTreeModel preferencesAndGroupsModel;

    public NPreferencesPanel() {
        initComponents();
        // Assigned before applyFilterOnTree runs, because computeFilter hands this model to
        // PreferenceGroupFilter.
        preferencesAndGroupsModel = new NPreferenceTreeModel();
        // The tree model gets an empty preference array, so the tree lists only groups and a
        // preference is reached by selecting its group.
        NPreferenceTreeModel model = new NPreferenceTreeModel(new NPreference[0], NPreferenceGroup.values());
        tree.setModel(model);
        tree.setCellRenderer(new NPreferenceTreeCellRenderer());
        // Single selection lets the selection handlers and getSelectedGroup work from one path.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Installs the first filter, with empty search text and the expert box unchecked, so all
        // rows start collapsed and the clear button disabled.
        applyFilterOnTree();

        // Listener on quick search field
        quickSearchTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent de) {
                // Each edit of the search text rebuilds the filter and then expands or collapses
                // the tree.
                applyFilterOnTree();
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                applyFilterOnTree();
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                applyFilterOnTree();
            }
        });

        // A provider that fails to instantiate makes next() throw ServiceConfigurationError, which
        // is caught per provider so the remaining providers still load.
        final ServiceLoader<NPreferencePanelIF> dedicatedPanelSL = ServiceLoader.load(NPreferencePanelIF.class, this.getClass().getClassLoader());
        HashMap<NPreferenceGroup, NPreferencePanelIF> dedicatedPanelsMap = new HashMap<>();
        Iterator<NPreferencePanelIF> dedicatedPanelsIterator = dedicatedPanelSL.iterator();
        while (dedicatedPanelsIterator.hasNext()) {
            try {
                NPreferencePanelIF dedicatedPanel = dedicatedPanelsIterator.next();
                // Keyed by the panel's own group; if two providers report the same group, the one
                // loaded later replaces the earlier one.
                dedicatedPanelsMap.put(dedicatedPanel.getGroup(), dedicatedPanel);
            } catch (ServiceConfigurationError sce) {
                // A provider that rejects its group with NPreferenceGroupNotSupportedException is
                // only logged at info level; any other failure is logged as an error with its
                // stack.
                if (sce.getCause() instanceof NPreferenceGroupNotSupportedException) {
                    Logger.getLogger(NPreferencesPanel.class).info(sce.getCause().getMessage());
                } else {
                    Logger.getLogger(NPreferencesPanel.class).error("Dedicated panel", sce);
                }
            }
        }

        preferencesAndGroupsModel.getPreferenceGroups().forEach(nPreferenceGroup -> {
            // Create dedicated and automatic panel
            Set<NPreference> groupPreferences = preferencesAndGroupsModel.getPreferences(nPreferenceGroup);
            // Copied into a list so removeAll works on a local collection; what remains are the
            // preferences the dedicated panel does not cover.
            List<NPreference> unhandledPreferences = new ArrayList<>(groupPreferences);
            NPreferencePanelIF dedicatedPanel = dedicatedPanelsMap.get(nPreferenceGroup);
            if (null != dedicatedPanel) {
                unhandledPreferences.removeAll(dedicatedPanel.getNPreferences());
                // Apply filter for expert mode
                dedicatedPanel.setFilter(noExpertNoHiddenPreferenceFilter);
            }
            NPreferenceAutomaticPanel automaticPanel;
            // An automatic panel is created only when some preferences remain; for example a group
            // of five preferences whose dedicated panel covers all five gets none.
            if (!unhandledPreferences.isEmpty()) {
                automaticPanel = new NPreferenceAutomaticPanel();
                // Fill panel with the NPreferences not handled by the dedicated panel
                automaticPanel.addNPreferences(unhandledPreferences);
                // Apply filter for expert mode
                automaticPanel.setFilter(noExpertNoHiddenPreferenceFilter);
            } else {
                automaticPanel = null;
            }
            // The pair is stored even when both panels are null, so every group of the model has
            // an entry to look up.
            NPreferencePanelPair groupPanelsPair = new NPreferencePanelPair(dedicatedPanel, automaticPanel);
            nPreferenceGroupPanelsMap.put(nPreferenceGroup, groupPanelsPair);
            // Which card is added depends on the panels present: none adds no card, a single panel
            // is added directly, and two are wrapped in a tabbed pane with the dedicated tab
            // first. Dedicated panels are cast to AbstractJunonPanel to be used as components.
            if (null == dedicatedPanel) {
                if (null != automaticPanel) {
                    addPreferenceGroupOptionsPanel(automaticPanel, nPreferenceGroup);
                }
            } else {
                if (null == automaticPanel) {
                    addPreferenceGroupOptionsPanel((AbstractJunonPanel) dedicatedPanel, nPreferenceGroup);
                } else {
                    JTabbedPane tabbedPane = new JTabbedPane();
                    tabbedPane.addTab("Dedicated", (AbstractJunonPanel) dedicatedPanel);
                    tabbedPane.addTab("Automatic", automaticPanel);
                    addPreferenceGroupOptionsPanel(tabbedPane, nPreferenceGroup);
                }
            }
        });

        // Each existing panel forwards its preference-change property to preferenceChanged, which
        // moves the tree selection to the changed item.
        nPreferenceGroupPanelsMap.values().forEach(groupPanelsPair -> {
            if (null != groupPanelsPair.dedicatedPanel) {
                JComponent.class.cast(groupPanelsPair.dedicatedPanel).addPropertyChangeListener("STR$NPreferenceChanged",
                        this::preferenceChanged);
            }
            if (null != groupPanelsPair.automaticPanel) {
                JComponent.class.cast(groupPanelsPair.automaticPanel).addPropertyChangeListener("STR$NPreferenceChanged",
                        this::preferenceChanged);
            }
        });

        // Read NPreferencesPanelParameters
        final NPreferencesPanelParameters nPreferencesPanelParameters =
                BasicPluginManagement.getInstance().getPluginAttribute(PluginAttributeKind.JAVA_BEANS_XML)
                        .getAttribute(ATTRIBUTE_NAME, NPreferencesPanelParameters.class);
        // Select optional group of NPreferencesPanelParameters or default group
        final NPreferenceGroup defaultPreferenceGroup = Optional.ofNullable(Optional.ofNullable(nPreferencesPanelParameters)
                .map(NPreferencesPanelParameters::getNPreferenceGroup).orElse(null)).orElse(NPreferenceGroup.GENERAL);
        // In expert mode only if NPreferencesPanelParameters is not null and isExpertEnabled is true
        final boolean defaultExpertEnabled = null != nPreferencesPanelParameters && nPreferencesPanelParameters.isExpertEnabled();
        // With no stored parameters, or none holding a group, the group defaults to GENERAL and
        // expert mode stays off. doClick toggles the unchecked box and fires its action listener,
        // so expertCheckBoxActionPerformed rebuilds the tree filter and hands every panel the
        // expert filter; calling setSelected would not fire that listener.
        if (defaultExpertEnabled) {
            expertCheckBox.doClick();
        }
        // Select default group
        final TreePath defaultPreferenceGroupTreePath =
                ((NPreferenceFilteredJTree) tree).getPathFromGroup(defaultPreferenceGroup);
        // Selecting the path fires treeValueChanged, which shows the group's card;
        // getPathFromGroup gives null when the group has no node in the filtered tree.
        tree.setSelectionPath(defaultPreferenceGroupTreePath);
    }

    /**
     * Saves the expert flag and the selected group for the next construction; the group is null
     * when nothing or a non-group node is selected.
     */
    public void storeNPreferencesPanelParameters() {
        final NPreferencesPanelParameters nPreferencesPanelParameters = new NPreferencesPanelParameters(
                expertCheckBox.isSelected(), ((NPreferenceFilteredJTree) tree).getSelectedGroup());
        BasicPluginManagement.getInstance().getPluginAttribute(PluginAttributeKind.JAVA_BEANS_XML)
                .setAttribute(ATTRIBUTE_NAME, nPreferencesPanelParameters);
    }

    /**
     * Cards are named by the group's name() so that showPreferenceGroupOptionsPanel can switch to
     * them with the same key.
     */
    private void addPreferenceGroupOptionsPanel(Component component, NPreferenceGroup nPreferenceGroup) {
        nPreferenceOptionsPanel.add(component, nPreferenceGroup.name());
    }

    /**
     * CardLayout.show does nothing for a name with no card, so a group without panels leaves the
     * current card shown.
     */
    private void showPreferenceGroupOptionsPanel(NPreferenceGroup nPreferenceGroup) {
        ((CardLayout) nPreferenceOptionsPanel.getLayout()).show(nPreferenceOptionsPanel, nPreferenceGroup.name());
    }

    /**
     * Tree filter that dispatches each node's user object by type: preferences go to the
     * preference filter, groups to the group filter, and any other object is kept.
     */
    private static final class PreferenceAndPreferenceGroupFilter extends AbstractFilter<Object> {

        private final AbstractFilter<NPreference> preferenceFilter;
        private final AbstractFilter<NPreferenceGroup> preferenceGroupFilter;

        private PreferenceAndPreferenceGroupFilter(AbstractFilter<NPreference> preferenceFilter, AbstractFilter<NPreferenceGroup> preferenceGroupFilter) {
            this.preferenceFilter = preferenceFilter;
            this.preferenceGroupFilter = preferenceGroupFilter;
        }

        @Override
        public boolean include(Object value) {
            if (value instanceof NPreference) {
                return preferenceFilter.include((NPreference) value);
            } else if (value instanceof NPreferenceGroup) {
                return preferenceGroupFilter.include((NPreferenceGroup) value);
            } else {
                return true;
            }
        }
    }

    /**
     * Decides whether a group node appears in the tree, using the search text both as part of a
     * preference test and directly as a group test.
     */
    private static final class PreferenceGroupFilter extends AbstractFilter<NPreferenceGroup> {

        private final NPreferenceTreeModel treeModel;
        private final AbstractFilter<NPreference> preferenceFilter;
        private final AbstractFilter<NPreference> preferenceFilterWithoutStringFilter;
        /**
         * May be null, in which case every group passes the group-text check.
         */
        private final AbstractFilter<NPreferenceGroup> optionalPreferenceGroupFilter;

        private PreferenceGroupFilter(NPreferenceTreeModel treeModel, AbstractFilter<NPreference> preferenceFilter,
                AbstractFilter<NPreference> preferenceFilterWithoutStringFilter, AbstractFilter<NPreferenceGroup> optionalPreferenceGroupFilter) {
            this.treeModel = treeModel;
            this.preferenceFilter = preferenceFilter;
            this.preferenceFilterWithoutStringFilter = preferenceFilterWithoutStringFilter;
            this.optionalPreferenceGroupFilter = optionalPreferenceGroupFilter;
        }

        @Override
        public boolean include(NPreferenceGroup value) {
            boolean included;
            // Example: when the search text matches a group's own text, the group is kept if any
            // of its preferences passes the expert filter, even if no preference text matches;
            // otherwise the fallback below decides.
            if ((null == optionalPreferenceGroupFilter || optionalPreferenceGroupFilter.include(value)) &&
                    treeModel.getPreferences(value).stream().anyMatch(preferenceFilterWithoutStringFilter::include)) {
                // Group matches the optional group filter (if any) and contains NPreferences matching the filter without string filter
                included = true;
            } else {
                // Otherwise group is included if one of the two following conditions is satisfied:
                //   * group contains a NPreference which matches general NPreference filter
                //   * group contains a sub group for which a call to include returns true
                included = treeModel.getPreferences(value).stream().anyMatch(preferenceFilter::include)
                        || treeModel.getPreferenceGroups().stream()                                    // Recursive call
                                .anyMatch(group -> group.getParent() == value && include(group));
            }
            // The recursion descends into groups whose getParent is this group, so a parent stays
            // visible when any descendant matches; each call scans all groups of the model to find
            // those children.
            return included;
        }
    }

    private void computeFilter() {
        // NPreferences themselves are never shown in the tree (always false filter)
        // Preference group filter includes a group if
        //  - the group matches the quick search text and contains NPreferences matching the expert filter
        //    OR
        //  - group contains NPreference which matches both expert filter and quick search text, or group
        //    contains a sub group for which a call to include returns true
        AbstractFilter<NPreference> preferenceFilter = AbstractFilter.alwaysFalseFilter();
        // The search text serves twice: joined with the expert filter to test preferences in the
        // fallback, and alone as the group-text test; the expert filter on its own is the
        // preference test that accompanies a group-text match.
        AbstractFilter<NPreferenceGroup> preferenceGroupFilter = new PreferenceGroupFilter(preferencesAndGroupsModel,
                AbstractFilter.andFilter(getExpertFilter(), AbstractFilter.stringFilter(quickSearchTextField.getText())),
                getExpertFilter(), AbstractFilter.stringFilter(quickSearchTextField.getText()));
        // The tree's overridden setFilter keeps or repairs the selection across this change.
        AbstractFilter<Object> filter = new PreferenceAndPreferenceGroupFilter(preferenceFilter, preferenceGroupFilter);
        ((FilteredJTree) tree).setFilter(filter);
    }

    /**
     * Moves the tree selection to the child node whose user object equals the event's new value,
     * searching under the selected group or under the parent of a selected preference. A null new
     * value, no selection or no equal child leaves the selection unchanged.
     */
    private void preferenceChanged(PropertyChangeEvent evt) {
        if (null != evt.getNewValue()) {
            final TreePath selectedPath = tree.getSelectionPath();
            if (null != selectedPath) {
                final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
                final DefaultMutableTreeNode groupNode;
                final TreePath groupPath;
                if (selectedNode.getUserObject() instanceof NPreferenceGroup) {
                    groupNode = selectedNode;
                    groupPath = selectedPath;
                } else if (selectedNode.getUserObject() instanceof NPreference) {
                    groupNode = (DefaultMutableTreeNode) selectedNode.getParent();
                    // The group path is the selected preference's path minus its last element,
                    // matching groupNode.
                    groupPath = selectedPath.getParentPath();
                } else {
                    groupNode = null;
                    groupPath = null;
                }
                if (null != groupNode && null != groupPath) {
                    for (int i = 0; i < groupNode.getChildCount(); i++) {
                        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) groupNode.getChildAt(i);
                        // The first equal child wins, and Objects.equals compares user objects of
                        // any type.
                        if (Objects.equals(evt.getNewValue(), childNode.getUserObject())) {
                            final TreePath newlySelectedPath = groupPath.pathByAddingChild(childNode);
                            tree.setSelectionPath(newlySelectedPath);
                            // Scrolls the tree so the newly selected row is in view.
                            tree.scrollRowToVisible(tree.getRowForPath(newlySelectedPath));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty search collapses rows and disables the clear button; a non-empty one expands rows
     * so the groups that pass the filter are shown.
     */
    private void applyFilterOnTree() {
        computeFilter();
        if (null == quickSearchTextField.getText() || quickSearchTextField.getText().isEmpty()) {
            collapseAllRows();
            clearTextButton.setEnabled(false);
        } else {
            expandAllRows();
            clearTextButton.setEnabled(true);
        }
    }

    /**
     * The row range comes from getRowCount once, when the stream is built, and rows are visited in
     * ascending order.
     */
    private void expandAllRows() {
        IntStream.range(0, tree.getRowCount()).forEachOrdered(tree::expandRow);
    }

    private void collapseAllRows() {
        IntStream.range(0, tree.getRowCount()).forEachOrdered(tree::collapseRow);
    }

    /**
     * Asks each existing panel to load its values; a group with no panels contributes nothing.
     */
    public void load() {
        nPreferenceGroupPanelsMap.values().stream()
                .flatMap(groupPanelPair -> Stream.of(groupPanelPair.dedicatedPanel, groupPanelPair.automaticPanel).filter(Objects::nonNull))
                .forEach(NPreferencePanelIF::load);
    }

    /**
     * Returns true when at least one panel reports a modification.
     */
    public boolean store() {
        boolean modified = false;
        for (NPreferencePanelPair groupPanelsPair : nPreferenceGroupPanelsMap.values()) {
            if (null != groupPanelsPair.dedicatedPanel) {
                // store() sits before || so it still runs for every panel after an earlier one has
                // returned true.
                modified = groupPanelsPair.dedicatedPanel.store() || modified;
            }
            if (null != groupPanelsPair.automaticPanel) {
                modified = groupPanelsPair.automaticPanel.store() || modified;
            }
        }
        return modified;
    }

    /**
     * The non-short-circuit | makes both panels of a pair restore even when the dedicated one
     * already returned true; the reduce then ORs the pairs and gives false for an empty map.
     */
    public boolean restoreDefaultValues(boolean onlyVisible) {
        return nPreferenceGroupPanelsMap.values().stream()
                .map(groupPanelPair -> (null != groupPanelPair.dedicatedPanel && groupPanelPair.dedicatedPanel.restoreDefaultValues(onlyVisible)) |
                        (null != groupPanelPair.automaticPanel && groupPanelPair.automaticPanel.restoreDefaultValues(onlyVisible)))
                .reduce(Boolean.FALSE, Boolean::logicalOr);
    }

    /**
     * True only when, for every group, each panel's preferences lie within their bounds and each
     * panel's own valid() holds; an empty map gives true.
     */
    public boolean valid() {
        // Bounds are inclusive and a null bounds array means unbounded. Example: bounds {0, 10}
        // with value 11 fails because compare(11, 10) is positive, while value 10 passes.
        return nPreferenceGroupPanelsMap.values().stream()
                // All NPreferences must have acceptable value
                .map(groupPanePair -> Stream.of(groupPanePair.dedicatedPanel, groupPanePair.automaticPanel).filter(Objects::nonNull)
                        .map(NPreferencePanelIF::getNPreferences)
                        .flatMap(Collection::stream)
                        .allMatch(nPreference -> null == nPreference.getBounds()
                                || (NumberUtil.compare(nPreference.getBounds()[0], nPreference.getValue()) <= 0
                                && NumberUtil.compare(nPreference.getValue(), nPreference.getBounds()[1]) <= 0))
                        && Stream.of(groupPanePair.dedicatedPanel, groupPanePair.automaticPanel).filter(Objects::nonNull)
                        .allMatch(NPreferencePanelIF::valid))
                .reduce(Boolean.TRUE, Boolean::logicalAnd);
    }

    /**
     * When expert mode is selected, then only hidden NPreferences are filtered out.
     * Otherwise, in normal mode, expert and hidden NPreferences are filtered out.
     *
     * @return expert filter to use
     */
    private AbstractFilter<NPreference> getExpertFilter() {
        // Returns one of the two shared filter fields rather than building a new filter.
        AbstractFilter<NPreference> filter;
        if (expertCheckBox.isSelected()) {
            filter = noHiddenPreferenceFilter;
        } else {
            filter = noExpertNoHiddenPreferenceFilter;
        }
        return filter;
    }

    /**
     * JTree that keeps a sensible selection when its filter changes and maps between groups and
     * tree paths.
     */
    private static final class NPreferenceFilteredJTree<T> extends FilteredJTree<T> {

        NPreferenceGroup getSelectedGroup() {
            return getSelectedGroup(getSelectionPath());
        }

        /**
         * Breadth-first search of the current model, comparing user objects by identity; returns
         * the first match's path, or null when the group has no node, such as when the filter
         * removed it.
         */
        TreePath getPathFromGroup(NPreferenceGroup group) {
            TreePath result = null;
            // The double cast retypes the enumeration's elements as DefaultMutableTreeNode.
            Enumeration<DefaultMutableTreeNode> e = (Enumeration<DefaultMutableTreeNode>) (Enumeration) ((DefaultMutableTreeNode) getModel().getRoot()).breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode node = e.nextElement();
                if (group == node.getUserObject()) {
                    result = new TreePath(node.getPath());
                    break;
                }
            }
            return result;
        }

        /**
         * Returns null for a null path or for a node whose user object is not a group.
         */
        private NPreferenceGroup getSelectedGroup(TreePath selectedPath) {
            NPreferenceGroup selectedGroup;
            if (null == selectedPath) {
                selectedGroup = null;
            } else {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
                Object selectedUserObject = selectedNode.getUserObject();
                if (selectedUserObject instanceof NPreferenceGroup) {
                    selectedGroup = (NPreferenceGroup) selectedUserObject;
                } else {
                    selectedGroup = null; // IE: selectedUserObject instanceof NPreference
                }
            }
            return selectedGroup;
        }

        private void reapplyPreviousSelection(TreePath selectedPath, NPreferenceGroup selectedGroup) {
            // When new model is set, selected path is reset to null
            // Last selected group is kept to recompute selection in the new model
            // If group is still present in the model, then it is selected again
            // The parent groups of the last selected group are also iterated
            // until they are present and selected in the new model:
            if (null != selectedPath && null != selectedGroup) {
                NPreferenceGroup parentGroup = selectedGroup;
                TreePath closestSelectableAncestorGroupPath = null;
                TreePath parentPath = selectedPath;
                // Climbs the group chain and the old tree path one step each, so each ancestor
                // group is paired with its own path, and stops at the first group the filter
                // includes or when either chain runs out. Example: C under B under A; if C is
                // filtered out but B passes, B's path is selected.
                while (null != parentGroup && null != parentPath && null == closestSelectableAncestorGroupPath) {
                    // The unchecked cast lets a group be tested through the combined object filter
                    // that computeFilter installs.
                    if (((AbstractFilter<Object>) getFilter()).include(parentGroup)) {
                        closestSelectableAncestorGroupPath = parentPath;
                    } else {
                        parentGroup = parentGroup.getParent();
                        parentPath = parentPath.getParentPath();
                    }
                }
                // When no ancestor passes, the selection stays as the new model left it.
                if (null != closestSelectableAncestorGroupPath) {
                    setSelectionPath(closestSelectableAncestorGroupPath);
                }
            }
        }

        @Override
        public void setFilter(AbstractFilter<T> filter) {
            // Keep selected tree path and selected preference group when one of them exist
            final TreePath selectedPath = getSelectionPath();
            // Both the path and its group are captured before super.setFilter replaces the model.
            final NPreferenceGroup selectedGroup = getSelectedGroup(selectedPath);
            super.setFilter(filter);
            // Reselect preference or, if not present anymore, the closest ascendant preference group
            reapplyPreviousSelection(selectedPath, selectedGroup);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always regenerated
     * by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        quickSearchTextField = new JTextField();
        clearTextButton = new JButton();
        expertCheckBox = new JCheckBox();
        JScrollPane jScrollPaneTree = new JScrollPane();
        tree = new NPreferenceFilteredJTree<>();
        JScrollPane jScrollPanePreferenceOptions = new JScrollPane();
        nPreferenceOptionsPanel = new JPanel();

        // Two-row grid: search field, clear button and expert box on row 0; on row 1 the tree
        // spans columns 0 and 1 and the option cards fill column 2, sharing width 0.3 to 0.7.
        setLayout(new GridBagLayout());

        quickSearchTextField.setColumns(30);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.3;
        add(quickSearchTextField, gridBagConstraints);

        clearTextButton.setIcon(IconManagement.getIcon(IconKey.ERASE));
        // Equal minimum, maximum and preferred sizes keep the icon button a fixed 26 by 26 square.
        clearTextButton.setMaximumSize(new Dimension(26, 26));
        clearTextButton.setMinimumSize(new Dimension(26, 26));
        clearTextButton.setPreferredSize(new Dimension(26, 26));
        clearTextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearTextButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        add(clearTextButton, gridBagConstraints);

        expertCheckBox.setText(strings.getString("dic_lt_expert")); // NOI18N
        expertCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                expertCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(expertCheckBox, gridBagConstraints);

        jScrollPaneTree.setMinimumSize(new Dimension(200, 100));
        jScrollPaneTree.setPreferredSize(new Dimension(300, 400));

        // The root is hidden, so the top groups appear as first-level rows with expand handles.
        tree.setRootVisible(false);
        // A row height of zero lets the cell renderer size each row.
        tree.setRowHeight(0);
        tree.setShowsRootHandles(true);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        jScrollPaneTree.setViewportView(tree);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPaneTree, gridBagConstraints);

        // Each group's card is added under its name by addPreferenceGroupOptionsPanel.
        nPreferenceOptionsPanel.setLayout(new CardLayout());
        jScrollPanePreferenceOptions.setViewportView(nPreferenceOptionsPanel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPanePreferenceOptions, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Rebuilds the tree filter for the new mode, then gives every existing panel the matching
     * filter; unlike a search edit, rows are neither expanded nor collapsed.
     */
    private void expertCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_expertCheckBoxActionPerformed
        computeFilter();
        final AbstractFilter<NPreference> expertFilter = getExpertFilter();
        nPreferenceGroupPanelsMap.values().forEach(groupPanelsPair -> {
            if (null != groupPanelsPair.dedicatedPanel) {
                groupPanelsPair.dedicatedPanel.setFilter(expertFilter);
            }
            if (null != groupPanelsPair.automaticPanel) {
                groupPanelsPair.automaticPanel.setFilter(expertFilter);
            }
        });
    }//GEN-LAST:event_expertCheckBoxActionPerformed

    /**
     * Shows the card of the selected group, or of a selected preference's group, and highlights in
     * the panel that holds that preference.
     */
    private void treeValueChanged(TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        final TreePath path = evt.getNewLeadSelectionPath();
        if (null != path) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (null != selectedNode) {
                Object userObject = selectedNode.getUserObject();
                final NPreference selectedPreference;
                final NPreferenceGroup selectedGroup;
                if (userObject instanceof NPreferenceGroup) {
                    selectedPreference = null;
                    selectedGroup = (NPreferenceGroup) userObject;
                } else if (userObject instanceof NPreference) {
                    selectedPreference = (NPreference) userObject;
                    selectedGroup = selectedPreference.getGroup();
                } else {
                    selectedPreference = null;
                    selectedGroup = null;
                }
                // For a group selection the dedicated panel is preferred over the automatic one;
                // for a preference, whichever panel lists it is used.
                if (null != selectedGroup) {
                    NPreferencePanelPair groupPanelsPair = nPreferenceGroupPanelsMap.get(selectedGroup);
                    final NPreferencePanelIF preferencePanel;
                    if (null == selectedPreference) {
                        if (null != groupPanelsPair.dedicatedPanel) {
                            preferencePanel = groupPanelsPair.dedicatedPanel;
                        } else if (null != groupPanelsPair.automaticPanel) {
                            preferencePanel = groupPanelsPair.automaticPanel;
                        } else {
                            preferencePanel = null;
                        }
                    } else {
                        if (null != groupPanelsPair.dedicatedPanel && groupPanelsPair.dedicatedPanel.getNPreferences().contains(selectedPreference)) {
                            preferencePanel = groupPanelsPair.dedicatedPanel;
                        } else if (null != groupPanelsPair.automaticPanel && groupPanelsPair.automaticPanel.getNPreferences().contains(selectedPreference)) {
                            preferencePanel = groupPanelsPair.automaticPanel;
                        } else {
                            preferencePanel = null;
                        }
                    }
                    // When no panel is found, neither the card nor any highlight changes.
                    if (null != preferencePanel) {
                        // Highlight is also implemented when group is selected to release highlighting
                        preferencePanel.highlight(null == selectedPreference ? new NPreference[0] : new NPreference[] { selectedPreference });
                        showPreferenceGroupOptionsPanel(selectedGroup);
                    }
                }
            }
        }
    }//GEN-LAST:event_treeValueChanged

    /**
     * Clearing the text fires the document listener, which reapplies the filter, collapses the
     * rows and disables this button.
     */
    private void clearTextButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearTextButtonActionPerformed
        quickSearchTextField.setText("");
    }//GEN-LAST:event_clearTextButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton clearTextButton;
    private JCheckBox expertCheckBox;
    /**
     * CardLayout container holding one card for each group that has panels.
     */
    private JPanel nPreferenceOptionsPanel;
    private JTextField quickSearchTextField;
    /**
     * Created as NPreferenceFilteredJTree, which the casts in the constructor, computeFilter and
     * storeNPreferencesPanelParameters rely on.
     */
    private JTree tree;
    // End of variables declaration//GEN-END:variables
}

/*
 * A base Swing preference panel that finds the NPreference objects bound to its components and
 * moves values between those preferences and their editors. The preferences are found once by
 * scanning the panel and then cached, so later calls only see the components present when
 * getNPreferences was first called. load, store, restoreDefaultValues and valid each run over the
 * non-hidden preferences and hand each one to NPreferenceUtil.dispatch with a type-specific
 * action. load copies values into text fields, sliders, check boxes, color controls and combo
 * boxes, and store reads them back. restore writes the default into the preference and then reuses
 * the load action, and valid checks numeric text against optional bounds. setFilter shows or hides
 * components per preference, highlight underlines labels, and focus moves between preference
 * components are reported as a property change.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.misc.StringUtil;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.NColorButton;
import com.solsadex.junon.swing.NColorPanel;
import com.solsadex.util.swing.AbstractFilter;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.text.JTextComponent;

/**
 * To list its {@link NPreference}s, it scans its components and stores them, so it's best if the list of
 * components remains unchanged once shown for the first time.
 */
public abstract class AbstractNPreferencePanel extends AbstractJunonPanel implements NPreferencePanelIF {

    /**
     * Shared by every panel instance and used only to warn when a single preference fails to load,
     * store or restore, so one bad preference does not stop the others.
     */
    private static final LoggerIF LOGGER = Logger.getLogger(AbstractNPreferencePanel.class);

    /**
     * The list of the preferences which where highlighted the last time {@link #highlight(NPreference[])} was called
     */
    private ArrayList<NPreference> lastHighlightedPreferences;


    /**
     * The current filter applied to the panel
     */
    private AbstractFilter<NPreference> filter = AbstractFilter.alwaysTrueFilter();

    /**
     * The list of preferences (created lazily)
     */
    private Collection<NPreference> nPreferences;


    /**
     * Creates a new preference panel
     */
    public AbstractNPreferencePanel() {
        // I) Registers the focuses
        final FocusListener focusListener = new AbstractNPreferencePanelFocusListener(this);
        // The container listener attaches the one shared focus listener to each child that carries
        // a preference when it is added, and detaches it on removal. It is registered here, before
        // any subclass constructor body runs, so children added there are covered. Only direct
        // children of this panel raise container events, not components inside nested containers.
        super.addContainerListener(new AbstractNPreferencePanelContainerListener(focusListener));
    }


    //
    // NPreferencePanelIF
    //


    public AbstractFilter<NPreference> getFilter() {
        // Starts as the always-true filter, so every preference is shown until setFilter is
        // called.
        return filter;
    }


    @Override
    public void setFilter(final AbstractFilter<NPreference> filter) {
        // Compared by identity, so passing the current filter instance again neither re-evaluates
        // it nor touches any component.
        if (this.filter != filter) {
            this.filter = filter;
            // Every cached preference is evaluated, hidden ones included, and all components that
            // searchAllComponents finds for it get the same visibility.
            this.getNPreferences().stream().forEachOrdered(pref -> {
                // This visibility is what restoreDefaultValues(true) later checks on each editor
                // component.
                final boolean visible = filter.include(pref);
                NPreferenceUtil.searchAllComponents(this, pref).forEach(comp -> comp.setVisible(visible));
            });
        }
    }


    @Override
    public Collection<NPreference> getNPreferences() {
        // Scanned lazily on the first call and cached for the panel's lifetime, so components
        // added after this call are never picked up as preferences.
        if (nPreferences == null) {
            nPreferences = NPreferenceUtil.searchAllPreferences(this);
        }
        // Each call wraps the cached collection in a new read-only view: callers cannot add or
        // remove preferences, but they can still change a preference through setValue.
        return (Collections.unmodifiableCollection(nPreferences));
    }


    /**
     * Copies each non-hidden preference's editor content into the preference and returns true when
     * at least one value now differs from what it held before, as judged by Objects.equals.
     */
    @Override
    public boolean store() {
        // map and reduce run for every preference, because Boolean::logicalOr inside reduce does
        // not short-circuit the stream, so a change found early still lets all later preferences
        // be stored; with no preferences the result is the identity FALSE.
        return getNPreferences().stream().filter(Predicate.not(NPreference::isHidden)).map(nCurrentPreference -> {
            // Taken before dispatch so the comparison below reflects only what this store changed.
            final Object oldValue = nCurrentPreference.getValue();
            try {
                // A new action per preference; it picks the editor by preference type and calls
                // setValue with the converted text, slider value, check state, color or combo
                // selection.
                NPreferenceUtil.dispatch(nCurrentPreference, new DefaultStoreNPreferenceDispatcherAction(this));
            }
            catch (final Throwable t) {
                // Any Throwable, including the IllegalStateException raised when no editor is
                // found, is logged and the loop goes on; the message uses the description, or the
                // display name when the description is null or empty.
                LOGGER.warn("Cannot store the value of the preference " +
                        (StringUtil.isNullOrEmpty(nCurrentPreference.getDescription()) ? nCurrentPreference.getDisplayName() : nCurrentPreference.getDescription()), t);
            }
            // Objects.equals treats two nulls as equal, so a preference that stays null counts as
            // unchanged.
            return !Objects.equals(oldValue, nCurrentPreference.getValue());
        }).reduce(Boolean.FALSE, Boolean::logicalOr);
    }


    /**
     * Writes each non-hidden preference's default value into the preference and its editor,
     * optionally only when that editor is visible, and returns true when any value changed; a null
     * default leaves the preference untouched.
     */
    @Override
    public boolean restoreDefaultValues(final boolean onlyVisible) {
        // Same collect-all reduction as store: every preference is processed and the OR is taken
        // over all results.
        return getNPreferences().stream().filter(Predicate.not(NPreference::isHidden)).map(nCurrentPreference -> {
            final Object oldValue = nCurrentPreference.getValue();
            try {
                // onlyVisible is checked against the component visibility that setFilter
                // maintains, so passing true restores only what the current filter shows.
                NPreferenceUtil.dispatch(nCurrentPreference, new DefaultRestoreDefaultValuesNPreferenceDispatcherAction(this, onlyVisible));
            }
            catch (final Throwable t) {
                // An IllegalStateException from the integer or color branches, thrown when no
                // editor exists, is only logged here.
                LOGGER.warn("Cannot restore the value of the preference " +
                        (StringUtil.isNullOrEmpty(nCurrentPreference.getDescription()) ? nCurrentPreference.getDisplayName() : nCurrentPreference.getDescription()), t);
            }
            // Example: default 5, current 7, editor visible: setValue(5) and the load action
            // update both, so 7 against 5 yields true; with onlyVisible and a hidden editor
            // nothing is written and this preference yields false.
            return !Objects.equals(oldValue, nCurrentPreference.getValue());
        }).reduce(Boolean.FALSE, Boolean::logicalOr);
    }


    /**
     * For each type, skips a null default, checks the visibility of that type's editor when
     * onlyVisible is set, then sets the preference to its default and delegates to the load action
     * to show it.
     */
    private static final class DefaultRestoreDefaultValuesNPreferenceDispatcherAction implements NPreferenceDispatcherAction {
        private final AbstractNPreferencePanel abstractNPreferencePanel;
        private final boolean onlyVisible;
        /**
         * Created once per restore action, so the editor refresh follows exactly the load rules.
         */
        private final DefaultLoadNPreferenceDispatcherAction loadDelegate;
        private DefaultRestoreDefaultValuesNPreferenceDispatcherAction(final AbstractNPreferencePanel abstractNPreferencePanel, final boolean onlyVisible) {
            this.abstractNPreferencePanel = abstractNPreferencePanel;
            this.onlyVisible = onlyVisible;
            this.loadDelegate = new DefaultLoadNPreferenceDispatcherAction(abstractNPreferencePanel);
        }
        @Override
        public void onString(final NPreference nPreference) {
            final Object defaultValue = nPreference.getDefaultValue();
            // The component lookup runs only when onlyVisible is true, thanks to the short-circuit
            // ||; with false, setValue happens without any lookup.
            if (defaultValue != null && (!onlyVisible || NPreferenceUtil.searchJTextComponent(abstractNPreferencePanel, nPreference).isVisible())) {
                nPreference.setValue(defaultValue);
                loadDelegate.onString(nPreference);
            }
        }
        @Override
        public void onInteger(final NPreference nPreference) {
            final Object defaultValue = nPreference.getDefaultValue();
            if (defaultValue != null) {
                // Integers may be edited by a text component or, if none is found, by a slider;
                // whichever is found is the one whose visibility counts.
                final JTextComponent textComponent = NPreferenceUtil.searchJTextComponent(abstractNPreferencePanel, nPreference);
                final JComponent jComponent;
                if (textComponent == null) {
                    final JSlider slider = NPreferenceUtil.searchJSlider(abstractNPreferencePanel, nPreference);
                    if (slider == null) {
                        // Thrown before setValue, so the preference keeps its current value; the
                        // calling loop logs it.
                        throw new IllegalStateException("Cannot find the component of the preference " + nPreference);
                    }
                    jComponent = slider;
                }
                else {
                    jComponent = textComponent;
                }
                // Unlike the string-like types, the editor lookup here happens even when
                // onlyVisible is false, so a missing editor still throws.
                if (!onlyVisible || jComponent.isVisible()) {
                    nPreference.setValue(defaultValue);
                    loadDelegate.onInteger(nPreference);
                }
            }
        }
        @Override
        public void onDouble(final NPreference nPreference) {
            final Object defaultValue = nPreference.getDefaultValue();
            if (defaultValue != null && (!onlyVisible || NPreferenceUtil.searchJTextComponent(abstractNPreferencePanel, nPreference).isVisible())) {
                nPreference.setValue(defaultValue);
                loadDelegate.onDouble(nPreference);
            }
        }
        @Override
        public void onFile(final NPreference nPreference) {
            final Object defaultValue = nPreference.getDefaultValue();
            if (defaultValue != null && (!onlyVisible || NPreferenceUtil.searchJTextComponent(abstractNPreferencePanel, nPreference).isVisible())) {
                nPreference.setValue(defaultValue);
                loadDelegate.onFile(nPreference);
            }
        }
        @Override
        public void onBoolean(final NPreference nPreference) {
            final Object defaultValue = nPreference.getDefaultValue();
            if (defaultValue != null && (!onlyVisible || NPreferenceUtil.searchJCheckBox(abstractNPreferencePanel, nPreference).isVisible()) ) {
                nPreference.setValue(defaultValue);
                loadDelegate.onBoolean(nPreference);
            }
        }
        @Override
        public void onColor(final NPreference nPreference) {
            final Object defaultValue = nPreference.getDefaultValue();
            if (defaultValue != null) {
                // Colors are edited by a color button or else a color panel, in the same lookup
                // order as store and load.
                final NColorButton colorButton = NPreferenceUtil.searchColorButton(abstractNPreferencePanel, nPreference);
                final JComponent jComponent;
                if (colorButton == null) {
                    final NColorPanel colorPanel = NPreferenceUtil.searchNColorPanel(abstractNPreferencePanel, nPreference);
                    if (colorPanel == null) {
                        throw new IllegalStateException("Cannot find the component of the preference " + nPreference);
                    }
                    jComponent = colorPanel;
                }
                else {
                    jComponent = colorButton;
                }
                if (!onlyVisible || jComponent.isVisible()) {
                    nPreference.setValue(defaultValue);
                    loadDelegate.onColor(nPreference);
                }
            }
        }
        @Override
        public void onNamedRef(final NPreference nPreference) {
            final Object defaultValue = nPreference.getDefaultValue();
            // Named references use a combo box; after the default is set, load makes it the
            // selected item.
            if (defaultValue != null && (!onlyVisible || NPreferenceUtil.searchJComboBox(abstractNPreferencePanel, nPreference).isVisible())) {
                nPreference.setValue(defaultValue);
                loadDelegate.onNamedRef(nPreference);
            }
        }
    }


    /**
     * Reads each type's editor and writes its content into the preference; text is converted
     * through NPreferenceUtil.toValue, while slider, check box, color and combo values are set as
     * read.
     */
    private static final class DefaultStoreNPreferenceDispatcherAction implements NPreferenceDispatcherAction {
        private final AbstractNPreferencePanel abstractNPreferencePanel;
        private DefaultStoreNPreferenceDispatcherAction(final AbstractNPreferencePanel abstractNPreferencePanel) {
            this.abstractNPreferencePanel = abstractNPreferencePanel;
        }
        /**
         * Shared text read for string and double preferences.
         */
        private String getText(final NPreference nPreference) {
            return NPreferenceUtil.searchJTextComponent(abstractNPreferencePanel, nPreference).getText();
        }
        @Override
        public void onString(final NPreference nPreference) {
            nPreference.setValue(NPreferenceUtil.toValue(nPreference, getText(nPreference)));
        }
        @Override
        public void onInteger(final NPreference nPreference) {
            final JTextComponent textComponent = NPreferenceUtil.searchJTextComponent(abstractNPreferencePanel, nPreference);
            // Same text-then-slider order as load, so the text component is used whenever one is
            // found.
            if (textComponent == null) {
                final JSlider slider = NPreferenceUtil.searchJSlider(abstractNPreferencePanel, nPreference);
                if (slider == null) {
                    throw new IllegalStateException("Cannot find the component of the preference " + nPreference);
                }
                // The slider's int is autoboxed to Integer, the type the load action casts back
                // to.
                nPreference.setValue(slider.getValue());
            }
            else {
                nPreference.setValue(NPreferenceUtil.toValue(nPreference, textComponent.getText()));
            }
        }
        @Override
        public void onDouble(final NPreference nPreference) {
            nPreference.setValue(NPreferenceUtil.toValue(nPreference, getText(nPreference)));
        }
        @Override
        public void onFile(final NPreference nPreference) {
            // File fields are read through getUnsimplifiedPath rather than getText, the same
            // property load writes with setUnsimplifiedPath.
            nPreference.setValue(NPreferenceUtil.toValue(nPreference, ((NPreferenceTextFieldForFile) NPreferenceUtil.searchJTextComponent(abstractNPreferencePanel, nPreference)).getUnsimplifiedPath()));
        }
        @Override
        public void onBoolean(final NPreference nPreference) {
            // isSelected gives a boolean, boxed to the Boolean that the load action casts to.
            nPreference.setValue(NPreferenceUtil.searchJCheckBox(abstractNPreferencePanel, nPreference).isSelected());
        }
        @Override
        public void onColor(final NPreference nPreference) {
            final NColorButton colorButton = NPreferenceUtil.searchColorButton(abstractNPreferencePanel, nPreference);
            if (colorButton == null) {
                final NColorPanel colorPanel = NPreferenceUtil.searchNColorPanel(abstractNPreferencePanel, nPreference);
                if (colorPanel == null) {
                    throw new IllegalStateException("Cannot find the component of the preference " + nPreference);
                }
                nPreference.setValue(colorPanel.getNColor());
            }
            else {
                nPreference.setValue(colorButton.getNColor());
            }
        }
        @Override
        public void onNamedRef(final NPreference nPreference) {
            // getSelectedItem returns null when nothing is selected, and that null is stored as it
            // is.
            nPreference.setValue(NPreferenceUtil.searchJComboBox(abstractNPreferencePanel, nPreference).getSelectedItem());
        }
    }


    /**
     * Copies the preference values in the relevant components
     */
    private static final class DefaultLoadNPreferenceDispatcherAction implements NPreferenceDispatcherAction {
        private final AbstractNPreferencePanel abstractNPreferencePanel;
        private DefaultLoadNPreferenceDispatcherAction(final AbstractNPreferencePanel abstractNPreferencePanel) {
            this.abstractNPreferencePanel = abstractNPreferencePanel;
        }
        /**
         * Writes the preference's string form into whichever text component carries it; if none is
         * found it does nothing, unlike onInteger and onColor, which throw when no editor exists.
         */
        private void onJtextField(final NPreference nPreference) {
            final JTextComponent textComponent = NPreferenceUtil.searchJTextComponent(abstractNPreferencePanel, nPreference);
            if (textComponent != null) {
                // Tested first, so a file field that is also a JFormattedTextField still takes
                // this branch.
                if (textComponent instanceof NPreferenceTextFieldForFile) {
                    NPreferenceTextFieldForFile.class.cast(textComponent).setUnsimplifiedPath(NPreferenceUtil.toString(nPreference));
                }
                else if (textComponent instanceof JFormattedTextField) {
                    // A formatted field receives the string through setValue, not setText; the
                    // valid check reads it back with getValue and casts it to String, so the value
                    // kept there must stay a String.
                    JFormattedTextField.class.cast(textComponent).setValue(NPreferenceUtil.toString(nPreference));
                }
                else {
                    textComponent.setText(NPreferenceUtil.toString(nPreference));
                }
            }
        }
        @Override
        public void onString(final NPreference nPreference) {
            onJtextField(nPreference);
        }
        @Override
        public void onInteger(final NPreference nPreference) {
            final JTextComponent textComponent = NPreferenceUtil.searchJTextComponent(abstractNPreferencePanel, nPreference);
            if (textComponent == null) {
                final JSlider slider = NPreferenceUtil.searchJSlider(abstractNPreferencePanel, nPreference);
                if (slider == null) {
                    throw new IllegalStateException("Cannot find the component of the preference " + nPreference);
                }
                // The cast expects an Integer value; any other type throws ClassCastException,
                // which the calling loop logs.
                slider.setValue(Integer.class.cast(nPreference.getValue()));
            }
            else {
                onJtextField(nPreference);
            }
        }
        @Override
        public void onDouble(final NPreference nPreference) {
            onJtextField(nPreference);
        }
        @Override
        public void onFile(final NPreference nPreference) {
            onJtextField(nPreference);
        }
        @Override
        public void onBoolean(final NPreference nPreference) {
            final JCheckBox jCheckBox = NPreferenceUtil.searchJCheckBox(abstractNPreferencePanel, nPreference);
            // Boolean.class.cast is followed by auto-unboxing, so a null value throws
            // NullPointerException, which the calling loop logs.
            jCheckBox.setSelected(Boolean.class.cast(nPreference.getValue()));
            // Two clicks keep the selection unchanged but fire the click events
            jCheckBox.doClick(1);
            jCheckBox.doClick(1);
        }
        @Override
        public void onColor(final NPreference nPreference) {
            final NColorButton colorButton = NPreferenceUtil.searchColorButton(abstractNPreferencePanel, nPreference);
            if (colorButton == null) {
                final NColorPanel colorPanel = NPreferenceUtil.searchNColorPanel(abstractNPreferencePanel, nPreference);
                if (colorPanel == null) {
                    throw new IllegalStateException("Cannot find the component of the preference " + nPreference);
                }
                colorPanel.setNColor(NColor.class.cast(nPreference.getValue()));
            }
            else {
                colorButton.setNColor(NColor.class.cast(nPreference.getValue()));
            }
        }
        @Override
        public void onNamedRef(final NPreference nPreference) {
            final JComboBox<?> jComboBox = NPreferenceUtil.searchJComboBox(abstractNPreferencePanel, nPreference);
            // A preference without a combo box is skipped rather than rejected.
            if (jComboBox != null) {
                jComboBox.setSelectedItem(nPreference.getValue());
            }
        }
    }


    @Override
    public void load() {
        // Loads every non-hidden preference on its own: a failing dispatch is logged and the rest
        // still load. A new action is made for each preference and holds only the panel reference.
        getNPreferences().stream().filter(Predicate.not(NPreference::isHidden)).forEach(nCurrentPreference -> {
            try {
                NPreferenceUtil.dispatch(nCurrentPreference, new DefaultLoadNPreferenceDispatcherAction(this));
            }
            catch (final Throwable t) {
                LOGGER.warn("Cannot load the value of the preference " +
                        (StringUtil.isNullOrEmpty(nCurrentPreference.getDescription()) ? nCurrentPreference.getDisplayName() : nCurrentPreference.getDescription()), t);
            }
        });
    }


    /**
     * Checks if the value of the text writable component is a valid value for the preference type (uninitialized NPreference are invalid)
     */
    static final class DefaultValidNPreferenceDispatcherAction implements NPreferenceDispatcherReturnValue<Boolean> {

        private final AbstractNPreferencePanel abstractNPreferencePanel;

        /**
         * Package-private, unlike the other actions, so other classes in this package can run the
         * same check.
         */
        DefaultValidNPreferenceDispatcherAction(final AbstractNPreferencePanel abstractNPreferencePanel) {
            this.abstractNPreferencePanel = abstractNPreferencePanel;
        }

        @Override
        public Boolean onString(final NPreference nPreference) {
            return (Boolean.TRUE); // No check for strings
        }
        /**
         * Reads the editor's raw content the same way load wrote it (file path, formatted value or
         * plain text), then converts it with toValue.
         */
        private Object getTextComponentValue(final NPreference nPreference, final JTextComponent textComponent) {
            final Object result;
            if (textComponent instanceof NPreferenceTextFieldForFile) {
                result = NPreferenceUtil.toValue(nPreference, NPreferenceTextFieldForFile.class.cast(textComponent).getUnsimplifiedPath());
            }
            else if (textComponent instanceof JFormattedTextField) {
                // The String cast relies on load having stored a String with setValue.
                result = NPreferenceUtil.toValue(nPreference, (String) JFormattedTextField.class.cast(textComponent).getValue());
            }
            else {
                // requireNonNull throws if the component is null; onNumber only calls this with a
                // non-null component.
                result = NPreferenceUtil.toValue(nPreference, Objects.requireNonNull(textComponent).getText());
            }
            return result;
        }
        private Boolean onNumber(final NPreference nPreference) {
            final JTextComponent textComponent = NPreferenceUtil.searchJTextComponent(abstractNPreferencePanel, nPreference);
            // Without a text component there is nothing to check
            boolean valid;
            // An integer edited by a slider takes this branch and is always accepted.
            if (textComponent == null) {
                valid = true;
            }
            else {
                final Object newValue = getTextComponentValue(nPreference, textComponent);
                // With no bounds, any text that converts to a non-null value is valid.
                if (nPreference.getBounds() == null || nPreference.getBounds().length == 0) {
                    valid = newValue != null;
                }
                else {
                    valid = false;
                    if (newValue != null) {
                        try {
                            // Valid when compare(lower, value) and compare(value, upper) are both
                            // at most 0, so both bounds are inclusive: with a comparator-style
                            // compare and bounds 0 and 10, a value of 10 passes while 12 fails the
                            // upper check.
                            valid = NumberUtil.compare(nPreference.getBounds()[0], newValue) <= 0 &&
                                    NumberUtil.compare(newValue, nPreference.getBounds()[1]) <= 0;
                        }
                        catch (final NumberFormatException e) {
                            // Not a good value
                        }
                    }
                }
            }
            return valid;
        }
        @Override
        public Boolean onInteger(final NPreference nPreference) {
            return onNumber(nPreference);
        }
        @Override
        public Boolean onDouble(final NPreference nPreference) {
            return onNumber(nPreference);
        }
        @Override
        public Boolean onFile(final NPreference nPreference) {
            return (Boolean.TRUE); // No check for files
        }
        @Override
        public Boolean onBoolean(final NPreference nPreference) {
            return Boolean.TRUE; // No check for booleans
        }
        @Override
        public Boolean onColor(final NPreference nPreference) {
            return Boolean.TRUE; // No check for colors
        }
        @Override
        public Boolean onNamedRef(final NPreference nPreference) {
            return Boolean.TRUE; // No check for named refs
        }
    }


    @Override
    public boolean valid() {
        // Every non-hidden preference is checked with a new action; the AND reduction does not
        // stop early, and a panel with no preferences is valid. Unlike load and store, exceptions
        // are not caught here and reach the caller.
        return getNPreferences().stream().filter(Predicate.not(NPreference::isHidden)).map(nCurrentPreference -> NPreferenceUtil.dispatch(nCurrentPreference, new DefaultValidNPreferenceDispatcherAction(this))).reduce(Boolean.TRUE, Boolean::logicalAnd);
    }


    /**
     * Highlights (or stops the highlight if not on) the preference's component
     */
    private void highlight(final NPreference nPreference, final boolean on) {
        // A null entry in the highlight array is ignored here.
        if (nPreference != null) {
            NPreferenceUtil.dispatch(nPreference, new NPreferenceDispatcherAction() {
                private void onJLabel(final NPreference nPreference) {
                    final JLabel jLabel = NPreferenceUtil.searchJLabel(AbstractNPreferencePanel.this, nPreference);
                    if (jLabel != null) {
                        // When on, the label text becomes the HTML underline prefix plus the
                        // display name, which Swing renders underlined; when off, it is reset to
                        // the plain display name, replacing whatever text the label had.
                        jLabel.setText((on ? ("<html><u>") : "") + nPreference.getDisplayName());
                    }
                }
                @Override
                public void onString(final NPreference nPreference) {
                    onJLabel(nPreference);
                }
                @Override
                public void onInteger(final NPreference nPreference) {
                    onJLabel(nPreference);
                }
                @Override
                public void onDouble(final NPreference nPreference) {
                    onJLabel(nPreference);
                }
                @Override
                public void onFile(final NPreference nPreference) {
                    onJLabel(nPreference);
                }
                @Override
                public void onBoolean(final NPreference nPreference) {
                    // Check boxes carry their own text, so the box itself is underlined rather
                    // than a separate label; a missing check box or label is skipped.
                    final JCheckBox jCheckBox = NPreferenceUtil.searchJCheckBox(AbstractNPreferencePanel.this, nPreference);
                    if (jCheckBox != null) {
                        jCheckBox.setText((on ? ("<html><u>") : "") + nPreference.getDisplayName());
                    }
                }
                @Override
                public void onColor(final NPreference nPreference) {
                    onJLabel(nPreference);
                }
                @Override
                public void onNamedRef(final NPreference nPreference) {
                    onJLabel(nPreference);
                }
            });
        }
    }


    @Override
    public void highlight(final NPreference[] nPreferences) {
        // The first call creates the list; later calls first turn off every previously highlighted
        // preference, so only the latest array stays highlighted.
        if (lastHighlightedPreferences == null) {
            lastHighlightedPreferences = new ArrayList<>();
        }
        else {
            lastHighlightedPreferences.forEach(nPreference -> highlight(nPreference, false));
        }
        lastHighlightedPreferences.clear();
        // A null array just clears all highlights.
        if (nPreferences != null) {
            // The list keeps the array's order and duplicates; a repeated preference is simply
            // highlighted twice.
            lastHighlightedPreferences.addAll(Arrays.asList(nPreferences));
            lastHighlightedPreferences.forEach(nPreference -> highlight(nPreference, true));
        }
    }


    /**
     * One instance is shared by every preference component of the panel, and lastFocusedPreference
     * is its only state.
     */
    private static final class AbstractNPreferencePanelFocusListener implements FocusListener {
        private NPreference lastFocusedPreference;
        private final AbstractNPreferencePanel panel;
        private AbstractNPreferencePanelFocusListener(final AbstractNPreferencePanel panel) {
            this.panel = panel;
        }
        public void focusGained(final FocusEvent e) {
            // The preference comes from the component that gained focus and is null for a
            // component without one.
            final NPreference newFocusedPreference = NPreferenceUtil.getNPreference(e.getComponent());
            // Component.firePropertyChange sends nothing when the old and new values are equal and
            // non-null, so moving focus between two components of the same preference raises no
            // event.
            panel.firePropertyChange("STR$NPreferenceChanged", lastFocusedPreference, newFocusedPreference);
            lastFocusedPreference = newFocusedPreference;
        }
        public void focusLost(final FocusEvent e) {
            // Reports that no preference has focus, with the last one as the old value;
            // lastFocusedPreference is kept, so the next gain reports it again as the old value.
            panel.firePropertyChange("STR$NPreferenceChanged", lastFocusedPreference, null);
        }

    }


    private static final class AbstractNPreferencePanelContainerListener implements ContainerListener {
        private final FocusListener focusListener;
        private AbstractNPreferencePanelContainerListener(final FocusListener focusListener) {
            this.focusListener = focusListener;
        }
        /**
         * Only children that carry a preference get the focus listener, so other components are
         * never observed.
         */
        public void componentAdded(final ContainerEvent e) {
            final Component c = e.getChild();
            final NPreference nPreference = NPreferenceUtil.getNPreference(c);
            if (nPreference != null) {
                c.addFocusListener(focusListener);
            }
        }
        public void componentRemoved(final ContainerEvent e) {
            final Component c = e.getChild();
            final NPreference nPreference = NPreferenceUtil.getNPreference(c);
            if (nPreference != null) {
                // Removal detaches the listener, so a component that is moved elsewhere stops
                // reporting to this panel.
                c.removeFocusListener(focusListener);
            }
        }
    }


}

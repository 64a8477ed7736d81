package com.solsadex.junon.swing.preferences;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.swing.NColorButton;
import com.solsadex.junon.swing.NColorPanel;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.AbstractFilter;
import com.solsadex.util.swing.RendererConstants;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.text.JTextComponent;

/**
 * Utility methods for connecting components and preferences in a GUI.<br>
 * Methods for searching existing components based on an {@link NPreference},
 * existing to identify components, with which {@link NPreference} they are
 * responsible.
 * <p>
 * As soon as the value has been changed, its label and button can be marked as
 * "changed" (see {@link #labelModified(JComponent)}). This allows to easily
 * find all the components associated to a {@link NPreference}.
 * {@link #searchAllComponents(java.awt.Container, com.solsadex.junon.shared.NPreference)}
 * </p>
 * JCheckBox is a special case, because the component and the label are in one
 * component itself. In this case the component will appears as changed.
 */
public class NPreferenceUtil {

    /**
     * Created on first use and only read for the look-and-feel default label foreground that
     * labelUnmodified restores.
     */
    private static JLabel jLabelUnmodified;
    public static final int DEFAULT_BUTTON_SIZE = 23;
    /**
     * Client property key holding the NPreference on every identified component. ID_REVERT is set
     * only on revert buttons, and always together with ID.
     */
    private static final String ID = "STR$NPreference";
    private static final String ID_REVERT = "STR$REVERT";

    private NPreferenceUtil() {

    }

    /**
     * Generic method of searching for an existing component searching in the
     * ClientProperty with the provided key.
     *
     * @param <T>                  T extends JComponent
     * @param container            the panel in which we search for the component
     * @param jComponentSubClass   the class of searching component e.g.
     *                             {@code JButton.class}
     * @param clientPropertyKey    the key of the ClientProperty in which the
     *                             {@link NPreference} is stored
     * @param preference           the {@link NPreference}
     * @return the component or {@code null}
     */
    public static <T extends JComponent> T searchJComponent(
            Container container,
            Class<T> jComponentSubClass,
            String clientPropertyKey,
            NPreference preference) {

        // Only direct children are searched, not nested containers, and the first match in child
        // order wins. A null preference matches the first component of the class that has no such
        // property.
        return (T) Arrays.stream(container.getComponents())
                .filter(jComponentSubClass::isInstance)
                .map(jComponentSubClass::cast)
                .filter(jComponent -> Objects.equals(preference, jComponent.getClientProperty(clientPropertyKey)))
                .findFirst().orElse(null);

    }

    /**
     * Has to be used for the identification of any jComponent with the
     * responsible {@link NPreference}. Has to be used by constructing all
     * components. The method {@link #getNPreference(Component)} will only
     * return a preference, which has been identified with this method.
     *
     * @param jComponent the jComponent
     * @param preference the responsible {@code NPreference}
     */
    public static void identify(JComponent jComponent, NPreference preference) {
        // Swing removes a client property whose value is null, so passing a null preference clears
        // the identification.
        jComponent.putClientProperty(ID, preference);
    }

    /**
     * Identify a single component as revert button.
     *
     * @param jComponent the jComponent
     * @param preference the responsible {@code NPreference}
     */
    public static void identifyRevertButton(JComponent jComponent, NPreference preference) {
        // Setting ID as well lets getNPreference and searchAllComponents find the revert button,
        // not only searchRevertButton.
        identify(jComponent, preference);
        jComponent.putClientProperty(ID_REVERT, preference);
    }

    /**
     * with the help of the method {@link #identify(JComponent, NPreference)}
     * identified components will be returned.
     *
     * @param component any component
     * @return if the component has been identified, its {@link NPreference}
     *         will be returned, else {@code null}
     */
    public static NPreference getNPreference(Component component) {
        // Components that are not JComponents never carry client properties, so they always yield
        // null.
        return component instanceof JComponent ? (NPreference) (((JComponent) component).getClientProperty(ID)) : null;
    }

    /**
     * Find all components associated to this {@link NPreference} in the given
     * container.
     *
     * @param container  the panel in which we search for the component
     * @param preference the {@link NPreference}
     * @return list of associated components, never null but eventually empty
     */
    public static Iterable<JComponent> searchAllComponents(
            Container container,
            NPreference preference) {

        // Only direct children are searched, and the list keeps their order. It holds labels,
        // editors and revert buttons alike.
        return Arrays.stream(container.getComponents())
                .filter(JComponent.class::isInstance)
                .map(JComponent.class::cast)
                .filter(jComponent -> Objects.equals(preference,
                        jComponent.getClientProperty(ID)))
                .collect(Collectors.toList());
    }

    /**
     * Find all {@link NPreference} in UI components.
     *
     * @param container the panel in which we search for {@link NPreference}
     * @return set of the preferences found, without duplicates
     */
    public static Collection<NPreference> searchAllPreferences(Container container) {
        // Class.cast passes null through, so unidentified components survive the cast and are
        // dropped by the following filter. Duplicates collapse by NPreference equality, and the
        // set has no defined order.
        return Arrays.stream(container.getComponents())
                .filter(JComponent.class::isInstance)
                .map(JComponent.class::cast)
                .map(jComponent -> jComponent.getClientProperty(ID))
                .map(NPreference.class::cast)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    /**
     * Find JLabel for the given {@link NPreference} in the given container.
     *
     * @param container  the panel in which we search for JLabel
     * @param preference the {@link NPreference}
     * @return JLabel or {@code null}
     */
    public static JLabel searchJLabel(
            Container container,
            NPreference preference) {

        return searchJComponent(container, JLabel.class, ID, preference);
    }

    /**
     * Find revert button for the given {@link NPreference} in the given
     * container.
     *
     * @param container  the panel in which we search for JButton
     * @param preference the {@link NPreference}
     * @return the revert button
     */
    public static JButton searchRevertButton(
            Container container,
            NPreference preference) {

        // Uses ID_REVERT, so only buttons registered through identifyRevertButton are found. A
        // JButton marked by identify alone is not.
        return searchJComponent(container, JButton.class, ID_REVERT, preference);
    }

    /**
     * Find JCheckBox for the {@link NPreference} in the given container.
     *
     * @param container  the panel in which we search for JCheckBox
     * @param preference the {@link NPreference}
     * @return JCheckBox or {@code null}
     */
    public static JCheckBox searchJCheckBox(
            Container container,
            NPreference preference) {

        return searchJComponent(container, JCheckBox.class, ID, preference);
    }

    /**
     * Find JComboBox for the {@link NPreference} in the given container.
     *
     * @param container  the panel in which we search for JComboBox
     * @param preference the {@link NPreference}
     * @return JComboBox or {@code null}
     */
    public static JComboBox<?> searchJComboBox(
            Container container,
            NPreference preference) {

        return searchJComponent(container, JComboBox.class, ID, preference);
    }

    /**
     * Find NColorButton for the {@link NPreference} in the given container.
     *
     * @param container  the panel in which we search for NColorButton
     * @param preference the {@link NPreference}
     * @return the NColorButton or {@code null}
     */
    public static NColorButton searchColorButton(
            Container container,
            NPreference preference) {

        return searchJComponent(container, NColorButton.class, ID, preference);
    }

    /**
     * Find NColorPanel for the {@link NPreference} in the given container.
     *
     * @param container  the panel in which we search for NColorPanel
     * @param preference the {@link NPreference}
     * @return the NColorPanel or {@code null}
     */
    public static NColorPanel searchNColorPanel(
            Container container,
            NPreference preference) {

        return searchJComponent(container, NColorPanel.class, ID, preference);
    }

    /**
     * Find JTextComponent for the {@link NPreference} in the given container.
     *
     * @param container  the panel in which we search for JTextComponent
     * @param preference the {@link NPreference}
     * @return JTextComponent or {@code null}
     */
    public static JTextComponent searchJTextComponent(
            Container container,
            NPreference preference) {

        // Any JTextComponent subclass matches, so with several text fields for one preference the
        // first child wins.
        return searchJComponent(container, JTextComponent.class, ID, preference);
    }

    /**
     * @param container  the panel in which we search for JSlider
     * @param preference the {@link NPreference}
     * @return the JSlider or {@code null}
     */
    public static JSlider searchJSlider(
            Container container,
            NPreference preference) {

        return searchJComponent(container, JSlider.class, ID, preference);
    }

    /**
     * Mark the component as changed.
     *
     * @param label the changed label
     */
    public static void labelModified(JComponent label) {
        // A null component is ignored, so callers may pass a search result that found nothing.
        if (label != null) {
            label.setForeground(RendererConstants.getHasChangedForegroundColor());
        }
    }

    /**
     * Remove the possible mark.
     *
     * @param label the label
     */
    public static void labelUnmodified(JComponent label) {
        if (label != null) {
            if (jLabelUnmodified == null) {
                jLabelUnmodified = new JLabel();
            }
            label.setForeground(jLabelUnmodified.getForeground());
        }
    }

    /**
     * Call the method on the action which corresponds to the type of the
     * preference.
     *
     * @param preference the {@link NPreference}
     * @param action     the action
     */
    public static void dispatch(
            NPreference preference,
            NPreferenceDispatcherAction action) {

        // Matching is by simple class name, not by Class identity. String splits into named
        // reference and plain string. Any other type throws IllegalArgumentException. The
        // returning overload below uses the same mapping and must change together with this one.
        switch (preference.getValueType().getSimpleName()) {
            case "String":
                if (preference.isNamedRef()) {
                    action.onNamedRef(preference);
                } else {
                    action.onString(preference);
                }
                break;
            case "Integer":
                action.onInteger(preference);
                break;
            case "Double":
                action.onDouble(preference);
                break;
            case "Boolean":
                action.onBoolean(preference);
                break;
            case "File":
                action.onFile(preference);
                break;
            case "NColor":
                action.onColor(preference);
                break;
            default:
                throw new IllegalArgumentException("Don't know what to do with "
                        + preference.getValueType().getSimpleName());
        }
    }

    /**
     * Call the method on the action which corresponds to the type of the
     * preference.
     *
     * @param <T>        Return type
     * @param preference the {@link NPreference}
     * @param action     the action
     * @return the return value
     */
    public static <T> T dispatch(
            NPreference preference,
            NPreferenceDispatcherReturnValue<T> action) {

        // Every case returns, so no break is needed.
        switch (preference.getValueType().getSimpleName()) {
            case "String":
                if (preference.isNamedRef()) {
                    return action.onNamedRef(preference);
                } else {
                    return action.onString(preference);
                }
            case "Integer":
                return action.onInteger(preference);
            case "Double":
                return action.onDouble(preference);
            case "Boolean":
                return action.onBoolean(preference);
            case "File":
                return action.onFile(preference);
            case "NColor":
                return action.onColor(preference);
            default:
                throw new IllegalArgumentException("Don't know what to do with "
                        + preference.getValueType().getSimpleName());
        }
    }

    /**
     * Transform the {@link NPreference#getValue()} to String.
     *
     * @param preference the preference
     * @return the String
     */
    public static String toString(NPreference preference) {
        return toString(preference, preference.getValue());
    }

    /**
     * Transform an object to String, e.g. to display the value in the GUI.
     *
     * @param preference the preference
     * @param value      The value
     * @return the String
     */
    public static String toString(NPreference preference, Object value) {
        // Every type except Boolean goes through Objects.toString(value, null), so a null value
        // stays null instead of becoming the text "null".
        return dispatch(preference,
                new NPreferenceDispatcherReturnValue<String>() {
                    @Override
                    public String onString(NPreference preference) {
                        return Objects.toString(value, null);
                    }

                    @Override
                    public String onInteger(NPreference preference) {
                        return Objects.toString(value, null);
                    }

                    @Override
                    public String onDouble(NPreference preference) {
                        return Objects.toString(value, null);
                    }

                    @Override
                    public String onFile(NPreference preference) {
                        return Objects.toString(value, null);
                    }

                    @Override
                    public String onBoolean(NPreference preference) {
                        // localized text for true / false
                        return value == null
                                ? null
                                : BasicPluginManagement.getInstance().getString(
                                (Boolean) value ? "dic_xm_true" : "dic_xm_false");
                    }

                    @Override
                    public String onColor(NPreference preference) {
                        return Objects.toString(value, null);
                    }

                    @Override
                    public String onNamedRef(NPreference preference) {
                        return Objects.toString(value, null);
                    }
                });
    }

    /**
     * Transform a String to the corresponding {@code NPreference} value type.
     *
     * @param preference the preference
     * @param text       the text
     * @return the value
     */
    public static Object toValue(NPreference preference, String text) {
        // Inverse of toString for the text-edited types. For Boolean it throws IllegalAccessError,
        // which is an Error, so a catch of Exception does not catch it.
        return dispatch(preference,
                new NPreferenceDispatcherReturnValue<Object>() {
                    @Override
                    public Object onString(NPreference preference) {
                        return text;
                    }

                    @Override
                    public Object onInteger(NPreference preference) {
                        try {
                            // Null text, whitespace and out-of-range text such as "3000000000"
                            // also throw NumberFormatException and therefore also give null.
                            return Integer.valueOf(text);
                        } catch (NumberFormatException ex) {
                            // invalid integer leads to null
                            return null;
                        }
                    }

                    @Override
                    public Object onDouble(NPreference preference) {

                        // Double.MIN_VALUE marks an unparsable text
                        double ret = NumberUtil.doubleValue(text);
                        // Text that parses to exactly Double.MIN_VALUE also yields null. Other
                        // results are autoboxed to Double.
                        return ret == Double.MIN_VALUE ? null : ret;
                    }

                    @Override
                    public Object onFile(NPreference preference) {
                        // Null text stays null instead of becoming a File.
                        return text == null ? null : new File(text);
                    }

                    @Override
                    public Object onBoolean(NPreference preference) {
                        throw new IllegalAccessError("Can't call "
                                + NPreferenceUtil.class.getSimpleName()
                                + ".toValue on Boolean preference");
                    }

                    @Override
                    public Object onColor(NPreference preference) {
                        return NColor.parseNColor(text);
                    }

                    @Override
                    public Object onNamedRef(NPreference preference) {
                        return text;
                    }
                });
    }

    /**
     * @return a filter for {@code NPreference}s which should be displayed as
     *         expert properties
     */
    public static AbstractFilter<NPreference> expertFilter() {
        // A new filter instance is returned on each call.
        return new ExpertFilter();
    }

    /**
     * @return a filter for {@code NPreference}s which should be displayed as
     *         hidden properties
     */
    public static AbstractFilter<NPreference> hiddenFilter() {
        return new HiddenFilter();
    }

    private static class ExpertFilter extends AbstractFilter<NPreference> {

        @Override
        public boolean include(NPreference pref) {
            // Includes only preferences whose isExpert is true.
            return pref.isExpert();
        }
    }

    private static class HiddenFilter extends AbstractFilter<NPreference> {

        @Override
        public boolean include(NPreference pref) {
            // Includes only preferences whose isHidden is true.
            return pref.isHidden();
        }
    }

}

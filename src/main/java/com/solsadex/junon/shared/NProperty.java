package com.solsadex.junon.shared;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.number.StrBigDecimal;
import com.solsadex.junon.impl.JunonPropImpl;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Property of a Junon primitive in a viewport, identified by two handles.
 *
 */
public class NProperty {

    /**
     * Equals and hashCode use only handle1 and handle2. Properties with the same handles compare
     * equal even with different classes, projects, primitives or viewports.
     */
    private final NClass nClass;
    private final NProject nProject;
    private final NPrimitive primitive;
    private final NViewport nViewport;
    private final int handle1;
    private final int handle2;

    // a property to manage button type properties where there is no expected value
    // A button property does not need a value but in order to manage the action the user
    // needs to assign a property value
    private NActionPropertyValue meaninglessValue;

    public static void setValue(NProperty[] nProperties, Object value) {
        // A null or empty array does nothing.
        if (nProperties != null && nProperties.length > 0) {
            Logger.getLogger(NProperty.class).info("[setValue " + nProperties[0].getDisplayName());
            for (NProperty nProperty : nProperties) {
                // Every property must share project, viewport and handles with the first one.
                // Otherwise IllegalArgumentException is thrown before anything changes. A null
                // project or viewport on the first property throws NullPointerException.
                if (!nProperties[0].nProject.equals(nProperty.nProject) || !nProperties[0].nViewport.equals(nProperty.nViewport)
                        || nProperties[0].handle1 != nProperty.handle1 || nProperties[0].handle2 != nProperty.handle2) {
                    throw new IllegalArgumentException("These properties do not use the same project, the same viewport or the same Ada property");
                }
            }

            // The check runs on the first property only, which is enough because all of them share
            // its handles. Each property still gets a fresh action value built from its own button
            // text.
            if (nProperties[0].isMeaninglessValueEnabled()) {
                for (NProperty nProperty : nProperties) {
                    nProperty.meaninglessValue = new NActionPropertyValue(nProperty.getButtonText());
                }
            }

            ArrayList<NPrimitive> primitiveList = new ArrayList<>();

            for (NProperty nProperty : nProperties) {
                primitiveList.add(nProperty.primitive);
            }
            
            // Primitives keep the order of the properties, and duplicates are not removed.
            NPrimitive[] primitives = primitiveList.toArray(NPrimitive[]::new);

            // The first property stands for all of them, since they share project, viewport and
            // handles. The value is passed once for every primitive.
            JunonPropImpl.getInstance().setNPropertyValue(nProperties[0].nProject, primitives,
                    nProperties[0].nViewport, nProperties[0], value);
            
            Logger.getLogger(NProperty.class).info(nProperties[0].getDisplayName() + " setValue]");
        }
    }

    public static NProperty[] getNProperties(NClass
            nClass, NProject nProject, NPrimitive nPrimitive, NPrimitive[] nPrimitives, NViewport nViewport) {
        return JunonPropImpl.getInstance().getNProperties(nClass, nProject, nPrimitive, nPrimitives, nViewport);
    }

    public static String getNPropertyGroupName(NPropertyGroup group) {
        return JunonPropImpl.getInstance().getNPropertyGroupName(group);
    }

    private NProperty(NClass nClass, NProject nProject, NPrimitive primitive, NViewport nViewport, int
            handle1,
            int
                    handle2) {
        // All fields must be assigned before getButtonText runs below, because it reads nProject,
        // nViewport and the handles.
        this.nClass = nClass;
        this.nProject = nProject;
        this.primitive = primitive;
        this.nViewport = nViewport;
        this.handle1 = handle1;
        this.handle2 = handle2;

        // getButtonText and isMeaninglessValueEnabled are final, so no subclass override can run
        // here on a partly built object.
        if (isMeaninglessValueEnabled()) {
            meaninglessValue = new NActionPropertyValue(getButtonText());
        }
    }

    /**
     * Inherit this property from the given primitive.
     *
     * @param dstNPrimitives the array of primitives to inherit into.
     * @param srcNPrimitive  the primitive to inherit from.
     * @param srcNViewport   the viewport in which stands the primitive
     *                       to inherit from.
     */
    public void inherit(NPrimitive[] dstNPrimitives, NPrimitive srcNPrimitive, NViewport srcNViewport) {
        JunonPropImpl.getInstance().inherit(this, this.nProject, dstNPrimitives, this.nViewport,
                srcNPrimitive.getNProject(), srcNPrimitive, srcNViewport);
    }

    /**
     * Checks if this property is a discrete one. i.e. its values are associated
     * with values and icons.
     *
     * @return true if this property has values and its value type is
     * {@link NDiscretePropertyValue}, false otherwise.
     */
    public boolean isDiscrete() {
        // An exact class match is required, so a subclass of NDiscretePropertyValue does not
        // count.
        return getValues() != null && (Class<?>) getValueType() == NDiscretePropertyValue.class;
    }

    /**
     * Checks if this property is a named ref property. i.e. a property which value
     * is composed of a string, and which possesses values that are not associated
     * with named values. In named ref properties, values can be entered by the user.
     *
     * @return true if this property has values and its value type is String, false otherwise.
     */
    public boolean isNamedRef() {
        return getValues() != null && (Class<?>) getValueType() == String.class;
    }

    public final boolean isMeaninglessValueEnabled() {
        return getButtonText() != null;
    }

    public NProject getNProject() {
        return nProject;
    }

    public NPrimitive getPrimitive() {
        return primitive;
    }

    public NViewport getNViewport() {
        return nViewport;
    }

    public NClass getNClass() {
        return nClass;
    }

    public int getHandle1() {
        return handle1;
    }

    public int getHandle2() {
        return handle2;
    }

    @Override
    public int hashCode() {
        return Objects.hash(handle1, handle2);
    }

    /**
     * Equality test.
     *
     * @param obj target NProperty
     * @return true if obj is an NProperty with the same handle1 and handle2,
     * false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        final boolean result;

        // Comparing getClass means an instance of a subclass is never equal to an NProperty.
        if ((obj == null) || (getClass() != obj.getClass())) {
            result = false;
        } else if (this == obj) {
            result = true;
        } else {
            final NProperty other = (NProperty) obj;

            result = handle1 == other.handle1 && handle2 == other.handle2;
        }

        return result;
    }

    /**
     * Retrieves the value type of this property.
     *
     * @return the value type of this property.
     */
    public Class<Object> getValueType() {
        return JunonPropImpl.getInstance().getNPropertyValueType(nProject, nViewport, this);
    }

    /**
     * Retrieves the name of this property so that it can be displayed in the user interface
     *
     * @return the name of this property so that it can be displayed in the user interface
     */
    public final String getDisplayName() {
        return JunonPropImpl.getInstance().getNPropertyName(this);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Retrieves the group to which this property is linked.
     *
     * @return the group to which this property is linked.
     */
    public NPropertyGroup getGroup() {
        return JunonPropImpl.getInstance().getNPropertyGroup(this);
    }

    /**
     * Tells is this property is editable.
     *
     * @return true if this property is editable, false otherwise.
     */
    public boolean isEditable() {
        return JunonPropImpl.getInstance().isNPropertyEditable(this);
    }

    /**
     * Tells i this property is heritable.
     *
     * @return true if this property is heritable and so that it can be
     * inherited from another property, false otherwise.
     */
    public boolean isHeritable() {
        return JunonPropImpl.getInstance().isNPropertyHeritable(this);
    }

    /**
     * Retrieves the value of this property.
     *
     * If this property does not allow null as its value,
     * this method must not return null.
     *
     * @return the value of this property. If this property does not allow
     * null as its value, this method must not return null.
     */
    public Object getValue() {
        // Button properties return the cached action value without a native call.
        if (isMeaninglessValueEnabled()) {
            return meaninglessValue;
        }

        return JunonPropImpl.getInstance().getNPropertyValue(nProject, primitive, nViewport, this);
    }

    /**
     * Retrieves an array of values as an alternative to getValue()
     *
     * @return The list of authorized values if this
     * property is restricted to a set of values, or null, in other words,
     * this property is not enumerable.
     *
     */
    public Object[] getValues() {
        return JunonPropImpl.getInstance().getNPropertyValues(nProject, primitive, nViewport, this);
    }

    /**
     * Return true if the field concerns several primitives.
     *
     * @return true if the field concerns several primitives.
     */
    public boolean areNPropertyValuesComputedByIntersection() {
        return JunonPropImpl.getInstance().areNPropertyValuesComputedByIntersection(nProject, primitive,
                nViewport, this);
    }

    /**
     * Retrieves an icon name associated to this property.
     *
     * @return null if the value associated to this property is not enumerable.
     * Otherwise, a string id for an icon associated with
     * each possible value, using the same index than {@link #getValues()}.
     *
     * This string identifier is managed by IconManagement and can be turned into a
     * ResourceIcon.
     *
     */
    public String[] getIconNames() {
        return JunonPropImpl.getInstance().getNPropertyIconNames(this.nProject, this.primitive, this.nViewport,
                this);
    }

    /**
     * Retrieves an icon name associated to the name of this property,
     *
     * @return an icon name associated to the name of this property,
     * So the string identifier for an icon which represents this property semantics.
     *
     * This string identifier is managed by IconManagement and can be turned into a
     * ResourceIcon.
     *
     */
    public String getNameIconName() {
        return JunonPropImpl.getInstance().getNPropertyNameIconName(this.nProject, this.primitive,
                this.nViewport, this);
    }

    /**
     *
     * @return the text of the button to trigger the Ada property, tells if
     * this property is supposed to trigger an action in the native model
     *
     */
    public final String getButtonText() {
        return JunonPropImpl.getInstance().getNPropertyButtonText(this.nProject, this.nViewport, this);
    }

    /**
     * Retrieves the list of bounds of this property.
     *
     * @return null if this property has no notion of bounds. That means that the minimum
     * and maximum of this property are the minimum and maximum of the value type of this
     * property.
     * <p>
     * Most of the time, this array has two values, the first one being the minimum value and
     * the second one the maximum value. If one of the bounds is null, the property has no
     * minimum, or maximum.
     * <p>
     * For instance, [0, 100] or [2, null] or [null, 3] are correct values. If the
     * array has more than 2 values, only the two first values of the array are taken
     * into account. The others are simply neglected.
     * <p>
     * Concerning the types of the values, they must fit with the type of the value of this
     * property, {@link #getValueType()}. For instance, it is not possible to return an
     * array of floats if the value type of this property is double.
     */
    public Comparable[] getBounds() {
        return JunonPropImpl.getInstance().getNPropertyBounds(this.nProject, this.primitive, this.nViewport,
                this);
    }

    /**
     * The checks run in this order: null, type, NaN value, minimum, maximum. Each getValueType and
     * getBounds call goes through JunonPropImpl again, so the bounds are assumed not to change
     * during the check.
     */
    public void checkSetValue(Object val) throws IllegalArgumentException {
        if (val == null) {
            throw new IllegalArgumentException("the property value cannot be set to null");
        }

        if (getValueType() == null) {
            throw new IllegalArgumentException("the property value type cannot be null");
        }

        if (!getValueType().isInstance(val)) {
            throw new IllegalArgumentException("Incompatible value type. Expected: "
                    + getValueType().getCanonicalName()
                    + " Found: " + val.getClass().getCanonicalName());
        }

        // With null or empty bounds, only the null and type checks apply.
        if (getBounds() == null || getBounds().length < 1) {
            return;
        }

        // NaN values cannot be compared to the bounds
        if (val instanceof Float value1) {
            if (Float.isNaN(value1)) {
                throw new IllegalArgumentException("The value is equal to NaN, it cannot be compared to any bound");
            }
        } else if (val instanceof Double value1) {
            if (Double.isNaN(value1)) {
                throw new IllegalArgumentException("The value is equal to NaN, it cannot be compared to any bound");
            }
        } else if (val instanceof StrBigDecimal) {
            float value1 = ((StrBigDecimal) val).floatValue();
            if (Float.isNaN(value1)) {
                throw new IllegalArgumentException("The value is equal to NaN, it cannot be compared to any bound");
            }

            double value2 = ((StrBigDecimal) val).doubleValue();
            if (Double.isNaN(value2)) {
                throw new IllegalArgumentException("The value is equal to NaN, it cannot be compared to any bound");
            }
        }

        // The first element is the minimum and the second the maximum, and null means unbounded.
        // With [0, 100] a value of 150 fails. With [2, null] it passes.
        Comparable minObj = getBounds()[0];
        if (minObj != null) {
            // A non-Comparable value is rejected only when a bound is present.
            if (!(val instanceof Comparable)) {
                throw new IllegalArgumentException("The value " + val + " is not comparable");
            }

            if (minObj instanceof Float min) {
                if (Float.isNaN(min)) {
                    throw new IllegalArgumentException("The minimum is equal to NaN, it cannot be compared to the value");
                }
            } else if (minObj instanceof Double min) {
                if (Double.isNaN(min)) {
                    throw new IllegalArgumentException("The minimum is equal to NaN, it cannot be compared to the value");
                }
            }

            @SuppressWarnings("unchecked")
            Comparable value = (Comparable) val;
            // The raw compareTo may throw ClassCastException instead of IllegalArgumentException
            // if the value and the bound have different classes, for example Integer against
            // Double.
            if (value.compareTo(minObj) < 0) {
                throw new IllegalArgumentException("The value " + value + " is less than the minimum " + minObj);
            }
        }

        // Elements after index 1 are ignored.
        if (getBounds().length >= 2) {
            Comparable maxObj = getBounds()[1];
            if (maxObj != null) {
                if (!(val instanceof Comparable)) {
                    throw new IllegalArgumentException("The value " + val + " is not comparable");
                }

                if (maxObj instanceof Float max) {
                    if (Float.isNaN(max)) {
                        throw new IllegalArgumentException("The maximum is equal to NaN, it cannot be compared to the value");
                    }
                } else if (maxObj instanceof Double max) {
                    if (Double.isNaN(max)) {
                        throw new IllegalArgumentException("The maximum is equal to NaN, it cannot be compared to the value");
                    }
                }

                @SuppressWarnings("unchecked")
                Comparable value = (Comparable) val;
                if (value.compareTo(maxObj) > 0) {
                    throw new IllegalArgumentException("The value " + value + " is greater than the maximum " + maxObj);
                }
            }
        }
    }

}

/*
 * Wraps one attribute node of a material's JSON and offers static helpers to search attribute
 * lists by name and to split values of the form "number unit". Attributes form a tree: getChildren
 * wraps the node's "children" array as new Attribute objects, which is how Material walks from a
 * group to its nested entries. Name lookups compare with Objects.equals, so matching is exact and
 * case-sensitive. The nested enum turns free-text unit names into short unit ids for callers.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class represent a swatchbook material's attribute.
 */
public class Attribute {
    /**
     * Every getter reads from this object on each call; nothing is cached.
     */
    private final JsonObject jsonObject;

    /**
     * Each constant lists the unit spellings that map to it; the constant's name is the id handed
     * back by toRCSDMMeasureUnitId.
     */
    private enum RcsdmMeasureUnitId {
        CM("centimeter", "cm"),
        FT("foot", "ft"),
        FT2("square foot", "sf"),
        G("gram", "g", "pound", "ounce"),
        IN("inch", "in"),
        IN2("square inch", "si"),
        KG("kilogram"),
        M("meter", "m"),
        M2("square meter", "sm"),
        MM("millimeter", "mm"),
        YD("yard", "yd");

        private final String[] units;

        RcsdmMeasureUnitId(String... units) {
            this.units = units;
        }

        /**
         * Returns the first constant, in declaration order, with a spelling equal to the unit
         * ignoring case, e.g. "Square Meter" gives M2; a null input or no match gives null.
         */
        private static RcsdmMeasureUnitId from(String unit) {
            return unit == null ? null : Arrays.stream(values()).filter(rcsdmMeasureUnitId -> Arrays.stream(rcsdmMeasureUnitId.units).anyMatch(unit::equalsIgnoreCase)).findFirst().orElse(null);
        }
    }

    /**
     * Gives the matched constant's name or the default, e.g. ("meter", "CM") gives "M" and
     * ("furlong", "CM") gives "CM"; a null unit also yields the default.
     */
    public static String toRCSDMMeasureUnitId(String unit, String defaultRCSDMUnitId) {
        return Optional.ofNullable(RcsdmMeasureUnitId.from(unit)).map(RcsdmMeasureUnitId::name).orElse(defaultRCSDMUnitId);
    }

    /**
     * A null list gives an empty stream, so get returns null and filter returns an empty list
     * instead of failing.
     */
    private static Stream<Attribute> filterAttributeListByName(List<Attribute> attributes, String name) {
        return attributes == null ? Stream.empty() : attributes.stream().filter(a -> Objects.equals(a.getName(), name));
    }

    /**
     * Get unique attribute found from the list by name
     * @param attributes the list of attributes
     * @param name the name of the searched attribute
     * @return a matching {@link Attribute}, or null if none
     */
    public static Attribute get(List<Attribute> attributes, String name) {
        // findAny picks one match; when several attributes share the name, callers should not rely
        // on which one comes back and should use filter to see them all.
        return filterAttributeListByName(attributes, name).findAny().orElse(null);
    }

    /**
     * Get list of attributes found from the list by name
     * @param attributes the list of attributes
     * @param name the name of the searched attributes
     */
    public static List<Attribute> filter(List<Attribute> attributes, String name) {
        // Keeps every match, in list order.
        return filterAttributeListByName(attributes, name).collect(Collectors.toList());
    }

    /**
     * Parses the text before the first space, e.g. "12.5 cm" gives 12.5 and "40" gives 40; a
     * non-numeric leading part makes the BigDecimal constructor throw NumberFormatException.
     */
    public static BigDecimal getNumberPart(String value) {
        if (value == null) return null;
        var i = value.indexOf(' ');
        return new BigDecimal(i < 0 ? value : value.substring(0, i));
    }

    /**
     * Returns the text after the first space, e.g. "12.5 cm" gives "cm".
     */
    public static String getUnitPart(String value) {
        if (value == null) return null;
        var i = value.indexOf(' ');
        return value.substring(i + 1, value.length());
    }

    public Attribute(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getId() {
        return JsonUtil.getString(jsonObject, "id");
    }

    public String getName() {
        return JsonUtil.getString(jsonObject, "name");
    }

    public String getValue() {
        return JsonUtil.getString(jsonObject, "value");
    }

    /**
     * Goes through getNumberPart, so a value that does not start with a number throws.
     */
    public BigDecimal getValueNumber() {
        return getNumberPart(getValue());
    }

    public String getValueUnit() {
        return getUnitPart(getValue());
    }

    public String getValueCode() {
        return JsonUtil.getString(jsonObject, "valueCode");
    }

    /**
     * Same split as getValueNumber, applied to valueCode instead of value.
     */
    public BigDecimal getValueCodeNumber() {
        return getNumberPart(getValueCode());
    }

    public String getValueCodeUnit() {
        return getUnitPart(getValueCode());
    }

    public String getUrl() {
        return JsonUtil.getString(jsonObject, "url");
    }

    public String getType() {
        return JsonUtil.getString(jsonObject, "type");
    }

    /**
     * Builds a fresh list on each call, so walking a deep tree repeatedly re-wraps the same JSON.
     */
    public List<Attribute> getChildren() {
        return JsonUtil.asTypeList("children", jsonObject, Attribute::new);
    }
}

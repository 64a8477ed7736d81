/*
 * Wraps one material swatch JSON object, reading scalar fields directly and turning nested objects
 * and arrays into Supplier, PhysicalDimensions, Price and Attribute wrappers on demand. The list
 * getters after getAttributes walk the attribute tree by exact names: a top-level group is found
 * with Attribute.get, sometimes a named child inside it, and that node's children are returned.
 * Each returns null as soon as a level is missing, so callers must tell null (absent) apart from
 * an empty list. Nothing is cached, so each call re-reads and re-wraps the JSON.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.math.BigDecimal;
import java.util.List;

/**
 * This class represent a swatchbook material swatch.
 */
public class Material {
    private final JsonObject jsonObject;

    public Material(JsonValue jsonValue) {
        jsonObject = JsonUtil.asJsonObject(jsonValue);
    }

    public String getName() {
        return JsonUtil.getString(jsonObject, "name");
    }

    public String getColor() {
        return JsonUtil.getString(jsonObject, "color");
    }

    public String getUuid() {
        return JsonUtil.getString(jsonObject, "uuid");
    }

    /**
     * Tags come as one string joined by ":,:", e.g. "wool:,:blue" gives {"wool", "blue"}; a null
     * tag string gives null rather than an empty array.
     */
    public String[] getTags() {
        var tags = JsonUtil.getString(jsonObject, "tags");
        return tags != null ? tags.split(":,:") : null;
    }

    public String getParentId() {
        return JsonUtil.getString(jsonObject, "parentId");
    }

    public String getMaterialId() {
        return JsonUtil.getString(jsonObject, "materialId");
    }

    public BigDecimal getPrice() {
        return JsonUtil.getBigDecimal(jsonObject, "price");
    }

    public String getMainImage() {
        return JsonUtil.getString(jsonObject, "mainImage");
    }

    public String getRollImage() {
        return JsonUtil.getString(jsonObject, "rollImage");
    }

    public BigDecimal getHigg() {
        return JsonUtil.getBigDecimal(jsonObject, "higg");
    }

    public Supplier getSupplier() {
        // Both a missing key and an explicit JSON null give null; the check is needed because
        // getJsonObject on a JSON null value would fail the cast to an object.
        if (!jsonObject.containsKey("supplier") || jsonObject.isNull("supplier")) return null;
        return new Supplier(jsonObject.getJsonObject("supplier"));
    }

    public PhysicalDimensions getPhysicalDimensions() {
        if (!jsonObject.containsKey("physicalDimensions") || jsonObject.isNull("physicalDimensions")) return null;
        return new PhysicalDimensions(jsonObject.getJsonObject("physicalDimensions"));
    }

    public List<Attribute> getAttributes() {
        return JsonUtil.asTypeList("attributes", jsonObject, Attribute::new);
    }

    /**
     * Path: visualization, then its xTex child, then that child's entries.
     */
    public List<Attribute> getXtexList() {
        var visualization = Attribute.get(getAttributes(), "visualization");
        if (visualization == null) return null;
        var xTex = Attribute.get(visualization.getChildren(), "xTex");
        if (xTex == null) return null;
        return xTex.getChildren();
    }

    /**
     * Same walk as getXtexList but through the AxF child.
     */
    public List<Attribute> getAxFList() {
        var visualization = Attribute.get(getAttributes(), "visualization");
        if (visualization == null) return null;
        var axF = Attribute.get(visualization.getChildren(), "AxF");
        if (axF == null) return null;
        return axF.getChildren();
    }

    public List<Price> getPriceList() {
        // getJsonObject returns null when the prices key is absent, which yields a null list; the
        // entries themselves sit under prices.items.
        var prices = jsonObject.getJsonObject("prices");
        if (prices == null) return null;
        return JsonUtil.asTypeList("items", prices, Price::new);
    }

    /**
     * Only one level deep: the children of the pricing group.
     */
    public List<Attribute> getPricingList() {
        var pricing = Attribute.get(getAttributes(), "pricing");
        if (pricing == null) return null;
        return pricing.getChildren();
    }

    /**
     * Path: dimensions, then its parameters child, then that child's entries.
     */
    public List<Attribute> getDimensionList() {
        var dimensions = Attribute.get(getAttributes(), "dimensions");
        if (dimensions == null) return null;
        var parameters = Attribute.get(dimensions.getChildren(), "parameters");
        if (parameters == null) return null;
        return parameters.getChildren();
    }

    public List<Attribute> getCompositionList() {
        // "composition/content" is a single attribute name matched whole, not a path; its "content
        // type" child holds the entries.
        var composition = Attribute.get(getAttributes(), "composition/content");
        if (composition == null) return null;
        var contentType = Attribute.get(composition.getChildren(), "content type");
        if (contentType == null) return null;
        return contentType.getChildren();
    }

    /**
     * Path: treatments, then its treatment child, then that child's entries.
     */
    public List<Attribute> getTreatmentList() {
        var treatments = Attribute.get(getAttributes(), "treatments");
        if (treatments == null) return null;
        var treatment = Attribute.get(treatments.getChildren(), "treatment");
        if (treatment == null) return null;
        return treatment.getChildren();
    }

    /**
     * One level deep, like getPricingList.
     */
    public List<Attribute> getClassificationList() {
        var classifications = Attribute.get(getAttributes(), "classifications");
        if (classifications == null) return null;
        return classifications.getChildren();
    }
}

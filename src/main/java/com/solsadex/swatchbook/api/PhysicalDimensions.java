/*
 * Wraps the physicalDimensions object of a material, giving width, height and thickness as
 * BigDecimal values, each paired with a unit string read from its own snake_case key such as
 * width_unit.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.math.BigDecimal;

/**
 * This class represent a swatchbook material physical dimensions.
 */
public class PhysicalDimensions {
    private final JsonObject jsonObject;

    public PhysicalDimensions(JsonValue jsonValue) {
        jsonObject = JsonUtil.asJsonObject(jsonValue);
    }

    /**
     * The number carries no unit; pair it with getWidthUnit before comparing or converting, for
     * example through Attribute.toRCSDMMeasureUnitId.
     */
    public BigDecimal getWidth() {
        return JsonUtil.getBigDecimal(jsonObject, "width");
    }

    public String getWidthUnit() {
        return JsonUtil.getString(jsonObject, "width_unit");
    }

    public BigDecimal getHeight() {
        return JsonUtil.getBigDecimal(jsonObject, "height");
    }

    public String getHeightUnit() {
        return JsonUtil.getString(jsonObject, "height_unit");
    }

    public BigDecimal getThickness() {
        return JsonUtil.getBigDecimal(jsonObject, "thickness");
    }

    public String getThicknessUnit() {
        return JsonUtil.getString(jsonObject, "thickness_unit");
    }
}

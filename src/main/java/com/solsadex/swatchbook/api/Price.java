/*
 * Wraps one entry of a material's prices.items array, reading title, description, amount and unit
 * fields and turning two integer flags into booleans.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.math.BigDecimal;

/**
 * This class represent a swatchbook material price.
 */
public class Price {
    private final JsonObject jsonObject;

    public Price(JsonValue jsonValue) {
        jsonObject = JsonUtil.asJsonObject(jsonValue);
    }

    public String getTitle() {
        return JsonUtil.getString(jsonObject, "title");
    }

    public String getDescription() {
        return JsonUtil.getString(jsonObject, "description");
    }

    public BigDecimal getAmount() {
        return JsonUtil.getBigDecimal(jsonObject, "amount");
    }

    public String getUnit() {
        return JsonUtil.getString(jsonObject, "unit");
    }

    public String getDimensionUnit() {
        return JsonUtil.getString(jsonObject, "dimension_unit");
    }

    /**
     * True only when the flag equals 1, so 0, 2 or any other number reads as false.
     */
    public boolean isMainPrice() {
        return JsonUtil.getInt(jsonObject, "is_main_price") == 1;
    }

    /**
     * Same 1-only rule as isMainPrice, applied to the isLinear key.
     */
    public boolean isLinear() {
        return JsonUtil.getInt(jsonObject, "isLinear") == 1;
    }

    public String getId() {
        return JsonUtil.getString(jsonObject, "id");
    }
}

/*
 * Wraps a color range JSON object whose materials are read from the items array inside its
 * swatches object and built anew as Material objects on each call.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;

import java.util.List;

/**
 * This class represent a swatchbook color range of materials.
 */
public class ColorRange {
    private final JsonObject jsonObject;

    public ColorRange(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public List<Material> getMaterials() {
        var materials = jsonObject.getJsonObject("swatches");
        return JsonUtil.asTypeList("items", materials, Material::new);
    }
}

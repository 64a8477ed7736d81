/*
 * Wraps a collection JSON object and lists its materials, which sit in one of two layouts chosen
 * by the onlySwatches flag given at construction. The other getters read plain string fields.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.util.List;

/**
 * This class represent a swatchbook collection of materials.
 */
public class Collection {
    private final JsonObject jsonObject;
    /**
     * When true, the JSON holds the items array at top level; when false, items sit under a nested
     * swatches object.
     */
    private final boolean onlySwatches;

    public Collection(JsonValue jsonValue, boolean onlySwatches) {
        jsonObject = JsonUtil.asJsonObject(jsonValue);
        this.onlySwatches = onlySwatches;
    }

    public String getId() {
        return JsonUtil.getString(jsonObject, "id");
    }

    public String getName() {
        return JsonUtil.getString(jsonObject, "name");
    }

    public String getDescription() {
        return JsonUtil.getString(jsonObject, "description");
    }

    public String getColor() {
        return JsonUtil.getString(jsonObject, "color");
    }

    public List<Material> getMaterials() {
        // Example: with onlySwatches true this reads items directly; with false it reads
        // swatches.items, the same layout ColorRange uses.
        if (onlySwatches) return JsonUtil.asTypeList("items", jsonObject, Material::new);

        var materials = jsonObject.getJsonObject("swatches");
        return JsonUtil.asTypeList("items", materials, Material::new);
    }

    @Override
    public String toString() {
        // Prints the whole JSON, which can be large for collections with many swatches.
        return "Collection{" +
                "jsonObject=" + jsonObject +
                '}';
    }
}

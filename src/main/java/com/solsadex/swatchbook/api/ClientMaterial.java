/*
 * Wraps a client material JSON object, taking any JsonValue that JsonUtil.asJsonObject converts,
 * and reads its name, uuid and two image fields as strings on each call.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

/**
 * This class represent a swatchbook client material.
 */
public class ClientMaterial {
    private final JsonObject jsonObject;

    public ClientMaterial(JsonValue jsonValue) {
        jsonObject = JsonUtil.asJsonObject(jsonValue);
    }

    public String getName() {
        return JsonUtil.getString(jsonObject, "name");
    }

    public String getUuid() {
        return JsonUtil.getString(jsonObject, "uuid");
    }

    public String getMainImage() {
        return JsonUtil.getString(jsonObject, "mainImage");
    }

    public String getDrapeImage() {
        return JsonUtil.getString(jsonObject, "drapeImage");
    }
}

/*
 * Wraps a material's supplier JSON object; every getter reads one string field on each call, with
 * the location given both as separate street, city, state, zip code and country fields and as one
 * combined address field.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

/**
 * This class represent a swatchbook material supplier.
 */
public class Supplier {
    private final JsonObject jsonObject;

    public Supplier(JsonValue jsonValue) {
        jsonObject = JsonUtil.asJsonObject(jsonValue);
    }

    public String getId() {
        return JsonUtil.getString(jsonObject, "id");
    }

    public String getName() {
        return JsonUtil.getString(jsonObject, "name");
    }

    public String getStreet() {
        return JsonUtil.getString(jsonObject, "street");
    }

    public String getCity() {
        return JsonUtil.getString(jsonObject, "city");
    }

    public String getState() {
        return JsonUtil.getString(jsonObject, "state");
    }

    public String getZipCode() {
        return JsonUtil.getString(jsonObject, "zip_code");
    }

    /**
     * Read from its own address key, not assembled from the street, city, state and zip code
     * getters above.
     */
    public String getAddress() {
        return JsonUtil.getString(jsonObject, "address");
    }

    public String getCountry() {
        return JsonUtil.getString(jsonObject, "country");
    }
}

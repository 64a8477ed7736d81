package com.solsadex.swatchbook.api;

import jakarta.json.JsonValue;

/**
 * This class represent an Api login.
 */
public class Login extends User {

    public Login(JsonValue jsonValue) {
        super(jsonValue);
    }

    public String getApiToken() {
        // This is plain JsonObject.getString, so a missing or non-string "api_token" throws
        // instead of giving null.
        return jsonObject.getString("api_token");
    }
}

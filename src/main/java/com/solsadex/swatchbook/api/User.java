/*
 * Read-only view of a user JSON object, as returned by SwatchbookAPI.getMe. The getters read
 * single string keys, and getUnit wraps the nested "unit" object in a new Unit on each call.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

public class User {

	protected final JsonObject              jsonObject;

	public User(JsonValue jsonValue) {
		this.jsonObject = JsonUtil.asJsonObject(jsonValue);
	}
	
	public String getName() {
		return JsonUtil.getString(jsonObject, "name");
	}
	public String getLastName() {
		return JsonUtil.getString(jsonObject, "lastname");
	}
	public String getEmail() {
		return JsonUtil.getString(jsonObject, "email");
	}
	public String getCompany() {
		return JsonUtil.getString(jsonObject, "company");
	}
	public Unit getUnit() {
		return new Unit(jsonObject.getJsonObject("unit"));
	}
}

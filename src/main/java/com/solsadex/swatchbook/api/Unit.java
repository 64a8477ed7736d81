/*
 * Read-only view over a JSON object of unit settings, converted once in the constructor and never
 * changed afterwards. Each getter looks up one key through JsonUtil.getString, so every value
 * comes back as a String rather than a number.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

public class Unit {

	private final JsonObject              jsonObject;

	public Unit(JsonValue jsonValue) {
		this.jsonObject = JsonUtil.asJsonObject(jsonValue);
	}

	public String getWeight() {
		return JsonUtil.getString(jsonObject, "weight");
	}
	public String getPrice() {
		return JsonUtil.getString(jsonObject, "price");
	}
	public String getThickness() {
		return JsonUtil.getString(jsonObject, "thickness");
	}
	public String getColor() {
		return JsonUtil.getString(jsonObject, "color");
	}
	public String getLength() {
		return JsonUtil.getString(jsonObject, "length");
	}
	public String getWidth() {
		return JsonUtil.getString(jsonObject, "width");
	}
	public String getScanSize() {
		return JsonUtil.getString(jsonObject, "scanSize");
	}
	public String getSquare() {
		return JsonUtil.getString(jsonObject, "square");
	}
}

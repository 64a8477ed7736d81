package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;

import java.util.List;
import java.util.Objects;

/**
 * This class represent one attachment.
 */
public class Attachement {
    /**
     * Every getter reads this object on each call; nothing is cached.
     */
    private final JsonObject jsonObject;
    /**
     * Get the attachment that match the url
     * @param url the URL of the searched attachment
     * @return the attachment that match the url
     */
    public static Attachement get(List<Attachement> attachments, String url) {
        // A null list gives null. With several matching entries, findAny may return any of them. A
        // null url matches entries whose getUrl() is null.
        return attachments == null ? null : attachments.stream().filter(a -> Objects.equals(a.getUrl(), url)).findAny().orElse(null);
    }

    public Attachement(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getId() {
        return JsonUtil.getString(jsonObject, "id");
    }

    public String getUrl() {
        return JsonUtil.getString(jsonObject, "url");
    }

    public String getName() {
        return JsonUtil.getString(jsonObject, "name");
    }

    public String getFormat() {
        return JsonUtil.getString(jsonObject, "format");
    }
}

package com.solsadex.swatchbook.api;

import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.util.List;

/**
 * This class represent a list of attachments.
 */
public class Attachements {
    private final JsonObject jsonObject;

    private List<Attachement> attachementList;
    /**
     * This separate flag remembers a null parse result too, so "items" is read only once.
     */
    private boolean attachementListReaded;

    public Attachements(JsonValue jsonValue) {
        jsonObject = JsonUtil.asJsonObject(jsonValue);
    }

    /**
     * Get the attachment that match the url
     * @param url the URL of the searched attachment
     * @return the attachment that match the url
     */
    public Attachement getAttachement(String url) {
        // The first call triggers the lazy read of the list.
        return Attachement.get(getAttachements(), url);
    }

    public List<Attachement> getAttachements() {
        if (!attachementListReaded) {
            attachementListReaded = true;
            attachementList = JsonUtil.asTypeList("items", jsonObject, Attachement::new);
        }
        return attachementList;
    }

}

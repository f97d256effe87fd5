package com.dalnenex.smartscreenonoff.AppContent.entities;

import com.google.gson.JsonElement;

/**
 * The server's daily config: a status and the data that is stored as it comes.
 */
public class ConfigNotSupport {
    private String status;
    private JsonElement data;

    public String getStatus() {
        return status;
    }

    public JsonElement getData() {
        return data;
    }
}

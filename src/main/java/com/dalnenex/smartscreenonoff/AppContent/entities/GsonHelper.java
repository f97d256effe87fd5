package com.dalnenex.smartscreenonoff.AppContent.entities;

import com.google.gson.Gson;

/**
 * One shared Gson for the server answers.
 */
public class GsonHelper {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}

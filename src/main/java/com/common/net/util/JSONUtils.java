package com.common.net.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JSONUtils {
    /** Reads a request's answer (JSON text) as an object. */
    public static JsonObject getAsJsonObject(Object object) {
        return JsonParser.parseString(String.valueOf(object)).getAsJsonObject();
    }
}

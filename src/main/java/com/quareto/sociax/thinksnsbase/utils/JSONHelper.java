/*
 * Classifies Java types for JSON handling and writes values with one shared Gson instance.
 */
package com.quareto.sociax.thinksnsbase.utils;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.Map;

/** Tells the kinds of values apart and writes a value as JSON. */
public class JSONHelper {

    private static final Gson gson = new Gson();

    public static boolean isArray(Class<?> type) {
        return type.isArray();
    }

    public static boolean isCollection(Class<?> type) {
        // Maps count as collections too, so both lists and maps answer true.
        return Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type);
    }

    public static boolean isNumber(Class<?> type) {
        // int.class and Integer.class both answer true; boolean.class and char.class, though
        // primitive, answer false.
        return Number.class.isAssignableFrom(type) || (type.isPrimitive() && type != boolean.class && type != char.class);
    }

    public static String toJSON(Object value) {
        return gson.toJson(value);
    }
}

/*
 * Converts between an ArrayList of strings and its JSON array text with Gson, creating a new Gson
 * for each call; the two methods are inverses of each other.
 */
package com.dalsaro.smarthome.data;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Converters {
    public final String arrayToString(ArrayList<String> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "arrayList");
        String json = (new Gson()).toJson(arrayList);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(arrayList)");
        return json;
    }

    public final ArrayList<String> stringToArray(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // The anonymous TypeToken subclass carries the full generic type, so Gson builds an
        // ArrayList of String.
        Object result = (new Gson()).fromJson(value, (new TypeToken<ArrayList<String>>() {
        }).getType());
        // Gson returns null for input "" or "null", and this check then throws instead of
        // returning null.
        Intrinsics.checkNotNullExpressionValue(result, "Gson().fromJson(value, o\u2026yList<String>>() {}.type)");
        return (ArrayList) result;
    }
}

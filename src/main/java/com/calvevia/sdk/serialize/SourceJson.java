/*
 * JSON node for Converter, backed by its own JSONObject; toString gives its JSON text.
 */
package com.calvevia.sdk.serialize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 格式：CLIENT-INFO 头即此格式
 */
public class SourceJson implements Converter.DataSource {
    private final JSONObject json = new JSONObject();

    public static SourceJson format() {
        return new SourceJson();
    }

    /**
     * Each call returns a new empty node, independent of this one.
     */
    @Override
    public Converter.DataSource create() {
        return new SourceJson();
    }

    @Override
    public void put(String key, Object value) throws SerializeException {
        try {
            // Nested nodes are unwrapped to their JSONObject so they nest as objects. Values
            // org.json rejects, such as NaN, are rethrown as SerializeException.
            json.put(key, value instanceof SourceJson ? ((SourceJson) value).json : value);
        } catch (JSONException e) {
            throw new SerializeException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

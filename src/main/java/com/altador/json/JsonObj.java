/*
 * Wraps a string-keyed map of parsed JSON and reads it through typed getters that fall back to a
 * caller-given default, an empty object or an empty list when a key is missing or holds another
 * type. Nested objects and lists come back as views over the same storage, and put unwraps JsonObj
 * values, so the tree stays plain maps, lists and scalars for Json.write.
 */
package com.altador.json;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small JSON value wrapper with typed accessors.
 *
 * Missing keys or values of the wrong type return the provided default instead of null.
 */
public final class JsonObj {
    /**
     * Never null, because of and empty both supply a LinkedHashMap when none is given, so each
     * getter can call map.get directly.
     */
    private final Map<String, Object> map;

    private JsonObj(Map<String, Object> map) {
        this.map = map;
    }

    public static JsonObj of(Map<String, Object> map) {
        // A non-null map is wrapped, not copied, so writes through put or raw reach the caller's
        // map.
        return new JsonObj(map == null ? new LinkedHashMap<>() : map);
    }

    public static JsonObj empty() {
        return new JsonObj(new LinkedHashMap<>());
    }

    public static JsonObj parse(String text) {
        return of(Json.parseObject(text));
    }

    /** Underlying map (live view). */
    public Map<String, Object> raw() {
        return map;
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public JsonObj put(String key, Object value) {
        // Storing the inner map rather than the wrapper keeps the tree made of plain maps, so
        // getObj later finds it as a Map and toString can write it.
        map.put(key, value instanceof JsonObj ? ((JsonObj) value).map : value);
        return this;
    }

    // ---- scalars ----

    public String getString(String key, String def) {
        Object v = map.get(key);
        return v instanceof String ? (String) v : def;
    }

    public boolean getBool(String key, boolean def) {
        Object v = map.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public double getDouble(String key, double def) {
        Object v = map.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    public float getFloat(String key, float def) {
        return (float) getDouble(key, def);
    }

    public int getInt(String key, int def) {
        Object v = map.get(key);
        // Any Number qualifies and is narrowed here, so a stored 3.9 reads as 3.
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public long getLong(String key, long def) {
        Object v = map.get(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    /** Lenient enum lookup by name (case-insensitive). */
    public <E extends Enum<E>> E getEnum(String key, Class<E> enumType, E def) {
        String name = getString(key, null);
        if (name == null) return def;
        // Linear scan over the constants, so "north" matches NORTH; a missing, non-string or
        // unknown name gives def.
        for (E c : enumType.getEnumConstants()) {
            if (c.name().equalsIgnoreCase(name)) return c;
        }
        return def;
    }

    // ---- nested ----

    public JsonObj getObj(String key) {
        Object v = map.get(key);
        // A missing or non-object value yields a new detached empty object, so writes to it do not
        // land in this map.
        return v instanceof Map ? of((Map<String, Object>) v) : empty();
    }

    public List<Object> getList(String key) {
        Object v = map.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
    }

    /** Objects inside an array. Non-object entries are skipped. */
    public List<JsonObj> getObjList(String key) {
        List<JsonObj> out = new ArrayList<JsonObj>();
        for (Object o : getList(key)) {
            if (o instanceof Map) out.add(JsonObj.of((Map<String, Object>) o));
        }
        return out;
    }

    public List<String> getStringList(String key) {
        List<String> out = new ArrayList<String>();
        for (Object o : getList(key)) {
            if (o instanceof String) out.add((String) o);
        }
        return out;
    }

    @Override
    public String toString() {
        return Json.write(map, true);
    }
}

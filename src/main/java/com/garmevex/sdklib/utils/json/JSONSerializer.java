/*
 * Turns an object into an org.json tree by reflection, reading fields directly. write walks the
 * class chain from the topmost superclass down and writes each declared instance field under its
 * own name. Plain values go in as they are, lists become arrays through writeList, maps become
 * objects through writeMap, and any other value is written as a nested object by recursing. Null
 * or empty lists and maps are left out, and so are null nested objects.
 */
package com.garmevex.sdklib.utils.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON串序列化而成
 */
class JSONSerializer {

    /**
     * Recurses to the top first, so parent keys are put first; a child field with the same name as
     * a parent field then replaces that key.
     */
    private void outSuper(Class<?> cls, Object object, JSONObject jsonObject) {
        Class<?> superCls = cls.getSuperclass();
        if (superCls != null && superCls != Object.class) {
            outSuper(superCls, object, jsonObject);
        }
        out(cls, object, jsonObject);
    }

    private void out(Class<?> cls, Object o, JSONObject jsonObject) {
        // Every declared instance field is written under its own name; static ones are not data.
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            //拿到源obj字段的值
            Object value = null;
            try {
                // A field that can't be read is printed and skipped; the other fields are still
                // written.
                value = field.get(o);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                continue;
            }
            String fieldName = field.getName();//拿到源obj字段的名称
            Class<?> fieldType = field.getType();
            if (List.class.isAssignableFrom(fieldType)) {
                List list = (List) value;
                // A null or empty list writes no key at all, rather than an empty array.
                if (list != null && !list.isEmpty()) {
                    JSONArray array = new JSONArray();
                    writeList(list, array);
                    jsonObjectPut(array, fieldName, jsonObject);
                }
            } else if (isPlain(fieldType)) {
                // Primitives, boxed numbers, booleans and Strings are put as they are. A null
                // removes the key, since put with null removes the mapping.
                jsonObjectPut(value, fieldName, jsonObject);
            }else if (Map.class.isAssignableFrom(fieldType)) {
                Map map = (Map) value;
                if (map != null && !map.isEmpty()) {
                    JSONObject jObj = new JSONObject();
                    writeMap(map, jObj);
                    jsonObjectPut(jObj, fieldName, jsonObject);
                }
            } else if (value != null) {
                // Every other type is written as a nested object; a null one is omitted.
                JSONObject jObj = new JSONObject();
                write(value, jObj);
                jsonObjectPut(jObj, fieldName, jsonObject);
            }
        }
    }

    /** Types org.json writes as plain values. */
    private static boolean isPlain(Class<?> cls) {
        return cls.isPrimitive() || String.class.isAssignableFrom(cls) || Number.class.isAssignableFrom(cls)
                || Boolean.class == cls;
    }

    /**
     * put throws JSONException for a NaN or infinite double; that key is then skipped.
     */
    private void jsonObjectPut(Object value, String fieldName, JSONObject jsonObject) {
        try {
            jsonObject.put(fieldName, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * o must not be null, because its runtime class drives the walk.
     */
    void write(Object o, JSONObject jsonObject) {
        Class<?> cls = o.getClass();
        Class<?> superCls = cls.getSuperclass();
        if (superCls != null && superCls != Object.class) {
            outSuper(superCls, o, jsonObject);
        }
        out(cls, o, jsonObject);
    }

    void writeList(List<?> list, JSONArray array) {
        if (list != null && !list.isEmpty()) {
            // Each element's own class decides how it is written; a null element is put as null.
            for (Object e : list) {
                // The element's runtime class decides, so an Integer inside a List<Object> is put
                // as a number.
                if (e == null || isPlain(e.getClass())) {
                    array.put(e);
                } else {
                    JSONObject jObj = new JSONObject();
                    write(e, jObj);
                    array.put(jObj);
                }
            }
        }
    }

    void writeMap(Map<?,?> map, JSONObject jsonObject) {
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Null values are skipped here, unlike in writeList.
                if (value == null) continue;
                Class<?> cls = value.getClass();
                if (isPlain(cls)) {
                    // Keys are cast to String, so a map must have String keys; any other key type
                    // throws ClassCastException here.
                    jsonObjectPut(value, (String) key, jsonObject);
                } else {
                    JSONObject jObj = new JSONObject();
                    write(value, jObj);
                    jsonObjectPut(jObj, (String) key, jsonObject);
                }
            }
        }
    }
}

/*
 * Fills Java objects from org.json trees by reflection. parseObject makes an instance with the
 * no-argument constructor, then walks its class chain from the topmost superclass down to the
 * class itself. For each declared field whose name is a key in the JSON, it picks a way to convert
 * the value: lists through parseList, maps through parseMap, boxed numbers through valueOf, and
 * nested objects by recursing. Values are stored through set<Name> setters. An error on one field
 * is printed and skipped, so the other fields still parse.
 */
package com.garmevex.sdklib.utils.json;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON串解析器
 */
class JSONParser {

    /**
     * Recurses to the top superclass before filling cls, so parent fields are filled before child
     * fields.
     */
    private void setSuperValue(Object object, Class<?> cls, JSONObject jsonObject) {

        Class<?> superCls = cls.getSuperclass();
        if (superCls != null && superCls != Object.class) {
            setSuperValue(object, superCls, jsonObject);
        }
        parseObject(object, jsonObject, cls);
    }

    private void parseObject(Object object, JSONObject jsonObject, Class cls) {

        for (Field field : cls.getDeclaredFields()) {
            field.setAccessible(true);
            Class<?> type = field.getType();
            // Fields missing from the JSON keep whatever the constructor gave them.
            if (jsonObject.has(field.getName())) {
                try {
                    if (List.class.isAssignableFrom(type)) {
                        // A List field must declare its element type, as in List<Item>, because
                        // the element class is read from the field's generic signature.
                        ParameterizedType pt = (ParameterizedType) field.getGenericType();
                        Class<?> entityClass = (Class<?>) pt.getActualTypeArguments()[0];
                        List list = parseList(jsonObject.getJSONArray(field.getName()), entityClass);
                        setValue(object, cls, field, list);
                    } else if (type.isPrimitive() || String.class.isAssignableFrom(type)) {
                        // The value goes in as org.json holds it. invoke unboxes it and can widen
                        // it (an Integer fits a long setter). A value it can't convert, such as a
                        // Double for an int, throws IllegalArgumentException, which setValue
                        // prints, and the field stays unset.
                        setValue(object, cls, field, jsonObject.opt(field.getName()));
                    } else if (isBoxed(type)) {
                        // A JSON null becomes a null wrapper, and 7 for a Double field becomes 7.0
                        // through Double.valueOf("7").
                        setValue(object, cls, field, box(type, jsonObject.get(field.getName())));
                    } else if (Map.class.isAssignableFrom(type)) {
                        // The key and value classes come from the field's declared Map<K, V>
                        // arguments.
                        Type[] types = KJSON.getType(field);
                        if (types == null || types.length < 1) continue;
                        Map map = parseMap(jsonObject.getJSONObject(field.getName()), (Class<?>) types[0], (Class<?>) types[1]);
                        setValue(object, cls, field, map);
                    } else {
                        // Any other type is treated as a nested JSON object and built by the
                        // public parseObject; a value that is not an object throws JSONException,
                        // which is caught below.
                        setValue(object, cls, field, parseObject(jsonObject.getJSONObject(field.getName()), type));
                    }
                } catch (JSONException | ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Integer, Long, Boolean and the other boxed numbers, which org.json gives as plain values. */
    private static boolean isBoxed(Class<?> type) {
        return Number.class.isAssignableFrom(type) || Boolean.class == type;
    }

    /** The JSON value as the boxed type, by its valueOf(String), so 7 fits an Integer, a Long or a Double alike. */
    private static Object box(Class<?> type, Object value) throws ReflectiveOperationException {
        // Text such as "abc" for an Integer makes valueOf throw; invoke wraps that in
        // InvocationTargetException, which the callers catch as a ReflectiveOperationException.
        return value == JSONObject.NULL ? null : type.getMethod("valueOf", String.class).invoke(null, String.valueOf(value));
    }

    private void setValue(Object target, Class cls, Field field, Object value) {
        try {
            // The setter name is "set" plus the field name with its first letter upper-cased, so
            // userName gives setUserName. It must be declared on cls itself and take exactly the
            // field's type, or the field is left unset.
            Method method = cls.getDeclaredMethod("set" + field.getName().substring(0, 1).toUpperCase(Locale.ROOT) +
                    field.getName().substring(1), field.getType());
            method.setAccessible(true);
            method.invoke(target, value);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    <T> T parseObject(JSONObject jsonObject, Class<T> cls) {
        T t = null;
        try {
            // newInstance needs an accessible no-argument constructor; without one the exception
            // is printed and null is returned.
            t = cls.newInstance();
            Class<?> superCls = cls.getSuperclass();
            if (superCls != null && superCls != Object.class) {
                setSuperValue(t, superCls, jsonObject);
            }
            parseObject(t, jsonObject, cls);
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return t;
    }

    <T> List<T> parseList(JSONArray jsonArray, Class<T> cls) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (cls.isPrimitive() || String.class.isAssignableFrom(cls)) {
                    // Elements are added as org.json holds them; the cast to T is not checked at
                    // run time.
                    list.add((T) jsonArray.get(i));
                } else if (isBoxed(cls)) {
                    list.add((T) box(cls, jsonArray.get(i)));
                } else if (List.class.isAssignableFrom(cls)) {
                    //暂时不处理List嵌套List
                    continue;
                } else {
                    // An element that is not a JSON object throws JSONException, which is printed,
                    // and that element is left out.
                    list.add(parseObject(jsonArray.getJSONObject(i), cls));
                }
            } catch (JSONException | ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        // Failed elements are skipped, so the list can be shorter than the array.
        return list;
    }

    public <K, V> Map<K, V> parseMap(JSONObject jsonObject, Class<K> keyClass, Class<V> valueClass) {
        Map<K, V> map = new HashMap<>();
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                //暂时不支持Map嵌套List
                if (valueClass.isPrimitive() || String.class.isAssignableFrom(valueClass)) {
                    // JSON keys are always strings, and the unchecked cast stores them as strings
                    // whatever keyClass says.
                    map.put((K) key, (V) jsonObject.get(key));
                } else if (isBoxed(valueClass)) {
                    map.put((K) key, (V) box(valueClass, jsonObject.get(key)));
                } else if (List.class.isAssignableFrom(valueClass)) {
                    continue;
                } else {
                    map.put((K) key, (V) parseObject(jsonObject.getJSONObject(key), valueClass));
                }
            } catch (JSONException | ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}

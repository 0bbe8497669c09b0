/*
 * Static entry point that turns JSON text into objects and lists through JSONParser, and objects,
 * lists and maps into JSON text through JSONSerializer. Each call makes a new parser or
 * serializer. The parse methods return null for empty text or for text org.json can't read.
 * getType supplies a field's generic type arguments, which the parser uses for Map fields.
 */
package com.garmevex.sdklib.utils.json;

import com.garmevex.sdklib.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KJSON {

    public static <T> T parseObject(String json, Class<T> cls) {
        // Empty text gives null, while valid JSON with no matching keys gives an object that keeps
        // its constructor defaults.
        if (StringUtils.isEmpty(json)){
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            JSONParser jsonParser = new JSONParser();
            return jsonParser.parseObject(jsonObject, cls);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)){
            return null;
        }
        JSONArray jsonArray;
        try {
            // The text must be a JSON array at the top level; an object there throws, and the
            // result is null.
            jsonArray = new JSONArray(json);
            JSONParser jsonParser = new JSONParser();
            return jsonParser.parseList(jsonArray, cls);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * object must not be null, since the serializer reads its class.
     */
    public static String toJSONString(Object object) {
        JSONObject jsonObject = new JSONObject();
        JSONSerializer jsonSerializer = new JSONSerializer();
        jsonSerializer.write(object, jsonObject);
        return jsonObject.toString();
    }

    public static String toJSONString(List<?> list) {
        JSONArray jsonArray = new JSONArray();
        JSONSerializer jsonSerializer = new JSONSerializer();
        // A null or empty list gives "[]".
        jsonSerializer.writeList(list, jsonArray);
        return jsonArray.toString();
    }

    public static String toJSONString(Map map) {
        JSONObject jsonObject = new JSONObject();
        JSONSerializer jsonSerializer = new JSONSerializer();
        // A null or empty map gives "{}".
        jsonSerializer.writeMap(map, jsonObject);
        return jsonObject.toString();
    }

    public static Type[] getType(Field field) {
        // 判断获取的类型是否是参数类型
        Type genericType = field.getGenericType();
        // A field that is not generic yields an empty array rather than null, so callers check the
        // length.
        Type[] types = new Type[]{};
        if (genericType instanceof ParameterizedType){ // 如果是泛型参数的类型
            ParameterizedType pt = (ParameterizedType) genericType;
            // The arguments come in declaration order: for Map<String, Item> the result is String,
            // then Item.
            types = pt.getActualTypeArguments();
        }
        return types;
    }

}

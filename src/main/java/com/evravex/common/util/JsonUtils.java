/*
 * JSON is bound to beans through convert, which dispatches on the target's raw class. Scalars are
 * coerced, arrays fill Java arrays or lists, and objects become beans made by newInstance whose
 * fields are filled recursively. toJson goes the other way through toJsonValue. Any exception
 * during a parse is printed, and the whole result is null.
 */
package com.evravex.common.util;

import android.content.Context;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Binds JSON text to beans by field name (public or not, superclass fields included) and writes
 * beans back out; null fields are left out of the output.
 */
public class JsonUtils {

    /**
     * Returns null when the text is not a JSON object or the class cannot be made.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        if (cls == String.class) {
            // A String target gets the raw text back without parsing.
            return cls.cast(json);
        }
        try {
            // Text starting with [ is read as an array, so cls may be an array type: "[1,2]" with
            // int[].class gives {1, 2}.
            Object value = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json);
            return cls.cast(convert(value, cls, null));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * Binds a JSON array of objects; null when the text is not a JSON array.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(String json, Class<T> cls) {
        try {
            List<T> list = new ArrayList<>();
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element is coerced to cls, so [1,"2"] with Integer.class gives [1, 2]; a
                // JSON null element stays null in the list.
                list.add(cls.cast(convert(array.opt(i), cls, null)));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object bean) {
        // A null bean gives "null", and a String bean gives its text without quotes, since
        // String.valueOf prints the value as it is.
        return String.valueOf(toJsonValue(bean));
    }

    public static int getResourceId(Context context, String type, String name) {
        // Returns 0 when the app's package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Object convert(Object value, Type type, Object outer) throws Exception {
        Class<?> raw = rawClass(type);
        // JSON null gives null, which the field loop below never writes into a primitive.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // A String target takes any value as text, 5 as "5" and an object as its JSON. An Object
        // target does so only for scalars.
        if (raw == String.class || raw == Object.class && !(value instanceof JSONObject || value instanceof JSONArray)) {
            return value.toString();
        }
        if (raw == int.class || raw == Integer.class) {
            // Numbers are truncated, 3.9 to 3. Strings go through Double.parseDouble, so "3.9"
            // gives 3, and a non-numeric string throws, failing the whole parse.
            return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString());
        }
        if (raw == long.class || raw == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(value.toString());
        }
        if (raw == double.class || raw == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        }
        if (raw == float.class || raw == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
        }
        if (raw == BigDecimal.class) {
            return new BigDecimal(value.toString());
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // Only true, the text "true" in any case, or "1" give true; 0, "yes" and every other
            // value give false.
            return value instanceof Boolean ? value : "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
        }
        // Fields typed JSONObject or JsonObjectWrapper get a new wrapper parsed from the text, and
        // JSONArray or JsonArray fields a new JsonArray.
        if (JSONObject.class.isAssignableFrom(raw) && value instanceof JSONObject) {
            return new JsonObjectWrapper(value.toString());
        }
        if (JSONArray.class.isAssignableFrom(raw) && value instanceof JSONArray) {
            return new JsonArray(value.toString());
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            // Elements convert to the component type and are passed the same outer bean, so
            // inner-class elements get the bean that owns the field.
            if (raw.isArray()) {
                Object result = Array.newInstance(raw.getComponentType(), array.length());
                for (int i = 0; i < array.length(); i++) {
                    Array.set(result, i, convert(array.opt(i), raw.getComponentType(), outer));
                }
                return result;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                // The element type comes from the first type argument, so List<Item> yields Items,
                // while a raw collection converts its elements as Object. The result is always an
                // ArrayList.
                Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(convert(array.opt(i), item, outer));
                }
                return list;
            }
            // An array given to any other target yields null.
            return null;
        }
        if (value instanceof JSONObject && !raw.isPrimitive() && !Map.class.isAssignableFrom(raw)) {
            try {
                // a bean that reads itself from the JSON (e.g. CMYReceptionScheme)
                return raw.getConstructor(JsonObjectWrapper.class).newInstance(new JsonObjectWrapper(value.toString()));
            } catch (NoSuchMethodException e) {
                // fields are set by name below
            }
            Object bean = newInstance(raw, outer);
            JSONObject json = (JSONObject) value;
            // A superclass field with the same name as a subclass field is set too. Keys missing
            // from the JSON leave the field as constructed.
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || !json.has(field.getName())) {
                        continue;
                    }
                    // The bean is passed as outer, so nested inner-class values get it as their
                    // enclosing instance.
                    Object fieldValue = convert(json.opt(field.getName()), field.getGenericType(), bean);
                    // A null is written only into object fields, overwriting any initial value. A
                    // primitive field keeps its value, since null cannot be stored in it.
                    if (fieldValue != null || !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(bean, fieldValue);
                    }
                }
            }
            return bean;
        }
        return null;
    }

    private static Object newInstance(Class<?> cls, Object outer) throws Exception {
        // A non-static inner class's constructor takes its enclosing instance first. outer is used
        // when it is of that class; otherwise null is passed.
        if (cls.getEnclosingClass() != null && !Modifier.isStatic(cls.getModifiers())) {
            Constructor<?> constructor = cls.getDeclaredConstructor(cls.getEnclosingClass());
            constructor.setAccessible(true);
            Object enclosing = cls.getEnclosingClass().isInstance(outer) ? outer : null;
            return constructor.newInstance(enclosing);
        }
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            // As Gson does, a class without a no-argument constructor is allocated without one.
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            // No constructor or field initializer runs, so fields absent from the JSON stay null,
            // 0 or false.
            return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, cls);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Type variables, wildcards and generic arrays fall back to Object.
        return type instanceof Class ? (Class<?>) type : Object.class;
    }

    private static Object toJsonValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Collection || value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    array.put(toJsonValue(item));
                }
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    array.put(toJsonValue(Array.get(value, i)));
                }
            }
            return array;
        }
        JSONObject json = new JSONObject();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    // putOpt ignores null values, so map entries holding null are dropped; keys
                    // become text through String.valueOf.
                    json.putOpt(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                }
                return json;
            }
            for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // The subclass is walked first and json.has skips names already written, so a
                    // superclass field of the same name is written only when the subclass one is
                    // null.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || json.has(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    json.putOpt(field.getName(), toJsonValue(field.get(value)));
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            // An access or JSON error ends the walk, and the fields written so far are returned.
            e.printStackTrace();
        }
        return json;
    }
}

/*
 * Serialises a request by reflection, walking from the runtime class up to, but not including,
 * Object, and reading private fields too. Values go into the map as objects, not as strings.
 */
package com.evravex.common.request;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every request body: its fields, superclass fields included, are the form parameters,
 * named as declared.
 */
public class CommonBaseRequest {

    /**
     * Field name to value; fields holding null are left out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and synthetic fields never count. A subclass field is seen first, so it
                // wins over a same-named superclass field unless it is null.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}

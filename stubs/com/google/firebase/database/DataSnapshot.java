// Part of the Firebase Realtime Database replacement (see FirebaseDatabase): one child's value.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** Makes the class through its no-argument constructor and fills the fields named like the child's keys. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        try {
            T result = valueType.getDeclaredConstructor().newInstance();
            if (value instanceof JSONObject) {
                for (Field field : valueType.getDeclaredFields()) {
                    Object child = ((JSONObject) value).opt(field.getName());
                    if (child != null && child != JSONObject.NULL && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        // Any value is stored in a String field through toString, where the real
                        // Firebase mapper rejects a non-string.
                        field.set(result, field.getType() == String.class ? child.toString() : child);
                    }
                }
            }
            return result;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Can't convert " + value + " to " + valueType.getName(), e);
        }
    }
}

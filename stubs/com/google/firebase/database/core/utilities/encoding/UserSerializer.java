// Stand-in for the realtime database's object mapper (outside code that can't be had here).
package com.google.firebase.database.core.utilities.encoding;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.DatabaseException;

/** An object's public fields as a map, the form the database stores. */
public class UserSerializer {
    public static Object serialize(Object object) {
        Map<String, Object> map = new HashMap<>();
        // Only public fields are read; Firebase also reads public getters and honours @Exclude.
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                map.put(field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Can't read field " + field.getName());
            }
        }
        return map;
    }
}

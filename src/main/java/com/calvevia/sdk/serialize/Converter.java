/*
 * Turns an object graph into nested nodes of one data format. convert asks the format for an empty
 * node and copies each field declared by the object's class into it. It recurses for values that
 * are not strings, numbers or booleans. The DataSource passed to instance makes every node, nested
 * ones included.
 */
package com.calvevia.sdk.serialize;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把对象的字段(嵌套对象亦然)写入一种数据格式
 */
public class Converter {

    /**
     * 一种数据格式的一个节点
     */
    public interface DataSource {
        DataSource create();

        void put(String key, Object value) throws SerializeException;
    }

    private final DataSource format;

    private Converter(DataSource format) {
        this.format = format;
    }

    public static Converter instance(DataSource format) {
        return new Converter(format);
    }

    public DataSource convert(Object object) throws SerializeException {
        DataSource source = format.create();
        try {
            for (Field field : object.getClass().getDeclaredFields()) {
                // Static and synthetic fields are skipped. Only the object's own class is read,
                // never inherited fields.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(object);
                // Null fields are left out, so the key is absent rather than null.
                if (value == null) {
                    continue;
                }
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    source.put(field.getName(), value);
                } else {
                    // Any other type, arrays and collections included, becomes a nested node built
                    // from its declared fields.
                    source.put(field.getName(), convert(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new SerializeException(e);
        }
        return source;
    }
}

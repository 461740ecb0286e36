package com.norrolix.dts.plugin.support.task;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Estimates the heap size of an object and everything it references (64-bit JVM with compressed
 * references: 12-byte object header, 16-byte array header, 4-byte references, 8-byte alignment).
 * Used to size the batches of a data copy; the layout of each class is cached until clear().
 * Fields that the JVM does not let us read (inside JDK classes) count with their own size only;
 * a String counts with its characters.
 */
public class ObjectSizeCalculator {
    private static final ObjectSizeCalculator INSTANCE = new ObjectSizeCalculator();
    private static final int OBJECT_HEADER = 12;
    private static final int ARRAY_HEADER = 16;
    private static final int REFERENCE = 4;

    /** Per class: its shallow size and its readable reference fields. */
    private final Map<Class<?>, ClassLayout> layouts = new ConcurrentHashMap<>();

    public static ObjectSizeCalculator getInstance() {
        return INSTANCE;
    }

    public long getObjectSize(Object object) {
        Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        Deque<Object> pending = new ArrayDeque<>();
        pending.push(object);
        long size = 0;
        while (!pending.isEmpty()) {
            Object o = pending.pop();
            if (o == null || !visited.add(o)) {
                continue;
            }
            Class<?> cls = o.getClass();
            if (o instanceof String) {
                size += align(OBJECT_HEADER + 12) + align(ARRAY_HEADER + ((String) o).length());
            } else if (cls.isArray()) {
                Class<?> component = cls.getComponentType();
                int length = Array.getLength(o);
                size += align(ARRAY_HEADER + (long) length * sizeOf(component));
                if (!component.isPrimitive()) {
                    for (int i = 0; i < length; i++) {
                        pending.push(Array.get(o, i));
                    }
                }
            } else {
                ClassLayout layout = layouts.computeIfAbsent(cls, ClassLayout::new);
                size += layout.size;
                for (Field field : layout.references) {
                    try {
                        pending.push(field.get(o));
                    } catch (IllegalAccessException e) {
                        // not readable: counted by its reference only
                    }
                }
            }
        }
        return size;
    }

    public void clear() {
        layouts.clear();
    }

    private static long align(long size) {
        return (size + 7) / 8 * 8;
    }

    private static int sizeOf(Class<?> type) {
        if (type == long.class || type == double.class) {
            return 8;
        } else if (type == int.class || type == float.class) {
            return 4;
        } else if (type == short.class || type == char.class) {
            return 2;
        } else if (type == byte.class || type == boolean.class) {
            return 1;
        }
        return REFERENCE;
    }

    private static class ClassLayout {
        final long size;
        final List<Field> references = new ArrayList<>();

        ClassLayout(Class<?> cls) {
            long fields = 0;
            for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    fields += sizeOf(field.getType());
                    if (!field.getType().isPrimitive() && field.trySetAccessible()) {
                        references.add(field);
                    }
                }
            }
            size = align(OBJECT_HEADER + fields);
        }
    }
}

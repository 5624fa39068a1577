/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

/**
 * What the stand-in knows of a model class, found by reflection: its stored fields (all instance
 * fields up to RealmObject, without static, transient and @Ignore ones), the primary key and the
 * @LinkingObjects fields.
 */
final class ModelInfo {

    enum Kind { VALUE, LINK, LINK_LIST, VALUE_LIST, BACKLINK }

    static final class FieldInfo {
        final ModelInfo owner;
        final Field field;
        final String name;
        final Kind kind;
        /** Field type for VALUE and LINK, element type for lists and backlinks. */
        final Class<?> type;
        final int index;
        /** Name of the linking field in {@link #type}, for BACKLINK. */
        final String linkingField;

        FieldInfo(ModelInfo owner, Field field, Kind kind, Class<?> type, int index, String linkingField) {
            this.owner = owner;
            this.field = field;
            this.name = field.getName();
            this.kind = kind;
            this.type = type;
            this.index = index;
            this.linkingField = linkingField;
        }

        Object get(Object obj) {
            try {
                return field.get(obj);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object obj, Object value) {
            try {
                if (value == null && field.getType().isPrimitive()) {
                    value = defaultPrimitive(field.getType());
                }
                field.set(obj, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        ModelInfo target() {
            return ModelInfo.of(type);
        }
    }

    private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

    final Class<?> type;
    final String simpleName;
    private final Constructor<?> constructor;
    /** Stored fields, in declaration order (superclass first). */
    final List<FieldInfo> fields;
    final List<FieldInfo> backlinks;
    final Map<String, FieldInfo> byName;
    final FieldInfo primaryKey;

    static boolean isModelClass(Class<?> c) {
        return c != null && RealmObject.class.isAssignableFrom(c) && c != RealmObject.class;
    }

    static ModelInfo of(Class<?> c) {
        ModelInfo info = CACHE.get(c);
        if (info == null) {
            if (!isModelClass(c)) {
                throw new IllegalArgumentException(c + " is not part of the schema for this Realm.");
            }
            info = new ModelInfo(c);
            CACHE.put(c, info);
        }
        return info;
    }

    /** The model class of an object; the stand-in has no proxy subclasses, so this is its class. */
    static ModelInfo ofObject(Object o) {
        return of(o.getClass());
    }

    private ModelInfo(Class<?> c) {
        type = c;
        simpleName = c.getSimpleName();
        try {
            // Any no-argument constructor is accepted here, private ones included, because
            // setAccessible opens it; Realm's annotation processor instead rejects a model class
            // that does not declare a public no-argument constructor.
            constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class \"" + c.getSimpleName() + "\" must declare a public constructor with no arguments.", e);
        }
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
            chain.add(0, k);
        }
        List<FieldInfo> stored = new ArrayList<>();
        List<FieldInfo> links = new ArrayList<>();
        Map<String, FieldInfo> names = new LinkedHashMap<>();
        FieldInfo pk = null;
        for (Class<?> k : chain) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                f.setAccessible(true);
                FieldInfo fi;
                Class<?> ft = f.getType();
                if (f.isAnnotationPresent(LinkingObjects.class)) {
                    fi = new FieldInfo(this, f, Kind.BACKLINK, elementType(f), -1, f.getAnnotation(LinkingObjects.class).value());
                    links.add(fi);
                } else if (ft == RealmList.class) {
                    Class<?> el = elementType(f);
                    fi = new FieldInfo(this, f, isModelClass(el) ? Kind.LINK_LIST : Kind.VALUE_LIST, el, stored.size(), null);
                    stored.add(fi);
                } else if (isModelClass(ft)) {
                    fi = new FieldInfo(this, f, Kind.LINK, ft, stored.size(), null);
                    stored.add(fi);
                } else if (isValueType(ft)) {
                    fi = new FieldInfo(this, f, Kind.VALUE, ft, stored.size(), null);
                    stored.add(fi);
                } else {
                    throw new IllegalArgumentException("Field \"" + f.getName() + "\" of " + c.getSimpleName() + " has a type Realm cannot store: " + ft.getName());
                }
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    pk = fi;
                }
                names.put(fi.name, fi);
            }
        }
        fields = Collections.unmodifiableList(stored);
        backlinks = Collections.unmodifiableList(links);
        byName = names;
        primaryKey = pk;
    }

    Object newInstance() {
        try {
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an instance of " + simpleName, e);
        }
    }

    /** The field of this class with the given name, or IllegalArgumentException as Realm throws. */
    FieldInfo field(String name) {
        FieldInfo fi = byName.get(name);
        if (fi == null) {
            throw new IllegalArgumentException(String.format("Invalid query: field '%s' not found in class '%s'.", name, simpleName));
        }
        return fi;
    }

    /** Resolves a dotted field path (for example "eventFlightDetails.registration"). */
    List<FieldInfo> path(String fieldPath) {
        List<FieldInfo> result = new ArrayList<>();
        ModelInfo current = this;
        String[] parts = fieldPath.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            if (current == null) {
                throw new IllegalArgumentException(String.format("Invalid query: '%s' in field path '%s' does not refer to a class.", parts[i - 1], fieldPath));
            }
            FieldInfo fi = current.field(parts[i]);
            result.add(fi);
            boolean linked = fi.kind == Kind.LINK || fi.kind == Kind.LINK_LIST || fi.kind == Kind.BACKLINK;
            current = linked ? fi.target() : null;
        }
        return result;
    }

    private static Class<?> elementType(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type a = ((ParameterizedType) g).getActualTypeArguments()[0];
            if (a instanceof Class) {
                return (Class<?>) a;
            }
            if (a instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) a).getRawType();
            }
        }
        throw new IllegalArgumentException("Field \"" + f.getName() + "\" needs a concrete element type.");
    }

    static boolean isNumberType(Class<?> t) {
        return t == int.class || t == long.class || t == short.class || t == byte.class || t == float.class || t == double.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Float.class || t == Double.class;
    }

    static boolean isFloatingType(Class<?> t) {
        return t == float.class || t == double.class || t == Float.class || t == Double.class;
    }

    private static boolean isValueType(Class<?> t) {
        return isNumberType(t) || t == String.class || t == boolean.class || t == Boolean.class || t == Date.class || t == byte[].class;
    }

    static Object defaultPrimitive(Class<?> t) {
        if (t == boolean.class) return Boolean.FALSE;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == char.class) return (char) 0;
        return null;
    }

    /** Converts a number (or numeric string for keys) to the given field type. */
    static Object convertNumber(Object value, Class<?> t) {
        if (value == null || !isNumberType(t)) {
            return value;
        }
        Number n = value instanceof Number ? (Number) value : Double.valueOf(value.toString());
        if (t == int.class || t == Integer.class) return n.intValue();
        if (t == long.class || t == Long.class) return n.longValue();
        if (t == short.class || t == Short.class) return n.shortValue();
        if (t == byte.class || t == Byte.class) return n.byteValue();
        if (t == float.class || t == Float.class) return n.floatValue();
        return n.doubleValue();
    }
}

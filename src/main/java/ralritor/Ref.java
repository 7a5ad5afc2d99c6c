package ralritor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tiny reflection helper. Every lookup returns {@code null} on failure (and caches the miss),
 * so a missing class or member never surfaces as an exception to the caller.
 */
final class Ref {

    /**
     * Misses are cached too. A class or member that failed once is never looked up again this
     * session.
     */
    private static final Map<String, Class<?>> CLASSES = new HashMap<>();
    private static final Set<String> NO_CLASSES = new HashSet<>();
    private static final Map<String, Field> FIELDS = new HashMap<>();
    private static final Set<String> NO_FIELDS = new HashSet<>();
    private static final Map<String, Method> METHODS = new HashMap<>();
    private static final Set<String> NO_METHODS = new HashSet<>();

    /** The class for {@code name}, or null if it isn't loadable. Cached. */
    static Class<?> cls(String name) {
        if (name == null) return null;
        // One lock on Ref.class guards all six maps. field and method call cls while holding it,
        // which is fine because the monitor is reentrant.
        synchronized (Ref.class) {
            if (NO_CLASSES.contains(name)) return null;
            Class<?> c = CLASSES.get(name);
            if (c != null) return c;
            try { c = Class.forName(name); } catch (Throwable t) { c = null; }
            if (c != null) CLASSES.put(name, c); else NO_CLASSES.add(name);
            return c;
        }
    }

    /** A declared field by (possibly inherited) name, made accessible, or null. Cached. */
    static Field field(String className, String fieldName) {
        // Key format is "Class#field". The same key is used for hits and misses.
        String key = className + "#" + fieldName;
        synchronized (Ref.class) {
            if (NO_FIELDS.contains(key)) return null;
            Field f = FIELDS.get(key);
            if (f != null) return f;
            Class<?> c = cls(className);
            if (c == null) { NO_FIELDS.add(key); return null; }
            // Walks the superclass chain, so inherited private fields are found. Interfaces are
            // not searched.
            for (Class<?> w = c; w != null; w = w.getSuperclass()) {
                try {
                    f = w.getDeclaredField(fieldName);
                    f.setAccessible(true);
                    FIELDS.put(key, f);
                    return f;
                } catch (NoSuchFieldException e) {
                    // keep walking up the superclass chain
                } catch (Throwable t) {
                    // Any other failure, such as an access or security error, ends the search and
                    // is recorded as a miss.
                    break;
                }
            }
            NO_FIELDS.add(key);
            return null;
        }
    }

    /** A declared method by (possibly inherited) name + parameter types, made accessible, or null. Cached. */
    static Method method(String className, String name, Class<?>... params) {
        // Parameter type names are part of the key, so overloads cache separately, e.g.
        // "…LiveSettings$Toggle#set#boolean". A null parameter type throws here.
        StringBuilder sb = new StringBuilder(className).append('#').append(name);
        for (Class<?> p : params) sb.append('#').append(p.getName());
        String key = sb.toString();
        synchronized (Ref.class) {
            if (NO_METHODS.contains(key)) return null;
            Method m = METHODS.get(key);
            if (m != null) return m;
            Class<?> c = cls(className);
            if (c == null) { NO_METHODS.add(key); return null; }
            for (Class<?> w = c; w != null; w = w.getSuperclass()) {
                try {
                    m = w.getDeclaredMethod(name, params);
                    m.setAccessible(true);
                    METHODS.put(key, m);
                    return m;
                } catch (NoSuchMethodException e) {
                    // keep walking up the superclass chain
                } catch (Throwable t) {
                    break;
                }
            }
            NO_METHODS.add(key);
            return null;
        }
    }

    /** Read an instance field value, or null. */
    static Object get(Object target, Field f) {
        if (f == null) return null;
        // A null target only works for static fields; for instance fields the failure comes back
        // as null.
        try { return f.get(target); } catch (Throwable t) { return null; }
    }

    /** Read a static boolean field, or false. */
    static boolean getBool(Field f) {
        if (f == null) return false;
        try { return f.getBoolean(null); } catch (Throwable t) { return false; }
    }

    /** Read a static float field, or 0. */
    static float getFloat(Field f) {
        if (f == null) return 0f;
        try { return f.getFloat(null); } catch (Throwable t) { return 0f; }
    }

    /** Write a static float field. Returns false if the field is unavailable. */
    static boolean setFloat(Field f, float value) {
        if (f == null) return false;
        try { f.setFloat(null, value); return true; } catch (Throwable t) { return false; }
    }

    /** Write a static boolean field. Returns false if the field is unavailable. */
    static boolean setBool(Field f, boolean value) {
        if (f == null) return false;
        try { f.setBoolean(null, value); return true; } catch (Throwable t) { return false; }
    }

    /** Set an instance field. Returns false if unavailable. */
    static boolean set(Object target, Field f, Object value) {
        if (f == null) return false;
        try { f.set(target, value); return true; } catch (Throwable t) { return false; }
    }

    /** Invoke a method (null target for static), or null on failure. */
    static Object call(Object target, Method m, Object... args) {
        if (m == null) return null;
        // Any failure, including an exception thrown by the invoked method itself, returns null. A
        // real null return looks the same.
        try { return m.invoke(target, args); } catch (Throwable t) { return null; }
    }
}

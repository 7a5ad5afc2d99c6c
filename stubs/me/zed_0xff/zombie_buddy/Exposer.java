// Stand-in (ZombieBuddy replacement): exposes a mod's classes to Lua. Here Lua is a name table:
// each exposed class under its Lua name and each @LuaMethod(global = true) method under its global
// name, which call(...) invokes by name the way the mod's Lua would.
package me.zed_0xff.zombie_buddy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import se.krka.kahlua.integration.annotations.LuaMethod;

public final class Exposer {

    /** A class exposed to Lua under {@code name}, or its simple name when none is given. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface LuaClass {
        String name() default "";
    }

    public static final Map<String, Class<?>> CLASSES = new ConcurrentHashMap<>();
    public static final Map<String, Method> GLOBALS = new ConcurrentHashMap<>();

    private Exposer() {
    }

    public static void exposeClass(Class<?> clazz) {
        LuaClass lua = clazz.getAnnotation(LuaClass.class);
        String name = lua == null || lua.name().isEmpty() ? clazz.getSimpleName() : lua.name();
        CLASSES.put(name, clazz);
        for (Method m : clazz.getMethods()) {
            LuaMethod lm = m.getAnnotation(LuaMethod.class);
            if (lm != null && lm.global()) {
                GLOBALS.put(lm.name().isEmpty() ? m.getName() : lm.name(), m);
            }
        }
        System.out.println("[ZombieBuddy] exposed " + clazz.getName() + " as " + name);
    }

    /**
     * Calls a global ({@code "vpcAddLook"}) or a static method of an exposed class
     * ({@code "AlreVel.lockMouse"}); numbers are converted to the parameter types, as Lua's are.
     */
    public static Object call(String name, Object... args) throws ReflectiveOperationException {
        Method method = GLOBALS.get(name);
        int dot = name.indexOf('.');
        if (method == null && dot > 0 && CLASSES.containsKey(name.substring(0, dot))) {
            for (Method m : CLASSES.get(name.substring(0, dot)).getMethods()) {
                if (m.getName().equals(name.substring(dot + 1)) && Modifier.isStatic(m.getModifiers())
                        && m.getParameterCount() == args.length) {
                    method = m;
                }
            }
        }
        if (method == null) throw new NoSuchMethodException("not exposed to Lua: " + name);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof Number ? number((Number) args[i], types[i]) : args[i];
        }
        return method.invoke(null, values);
    }

    private static Object number(Number n, Class<?> type) {
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == long.class || type == Long.class) return n.longValue();
        return n.doubleValue();
    }
}

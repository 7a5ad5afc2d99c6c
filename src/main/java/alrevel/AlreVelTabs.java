/*
 * Adds a "QOL" entry to the static SUBTABS map in SettingsPages so the QOL options appear as a row
 * of subtabs. ensure() first runs init() once to resolve the field and the Subtab constructor. It
 * then copies the current map, appends "QOL" with the six subtabs from tabs(), and stores the copy
 * through setField(). The injected flag makes later ensure() calls return true without touching
 * the field. A failure at any step returns false and leaves injected unset, so a later call tries
 * again.
 */
package alrevel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.zed_0xff.zombie_buddy.Exposer;

/**
 * Splits the QOL page's options across the settings window's subtab row by adding a {@code QOL} entry to
 * Viewpoint's {@code SUBTABS} map. Swapping the field is best-effort: when it fails, the options stay on the card
 * layout.
 */
@Exposer.LuaClass
public final class AlreVelTabs {

    private AlreVelTabs() {
    }

    private static boolean initialized;
    private static boolean available;
    private static Field subtabsField;
    private static Constructor<?> subtabCtor;
    /**
     * Volatile so that a true written by one thread's ensure() is seen by other threads.
     */
    private static volatile boolean injected;

    private static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            Class<?> pages = Class.forName("viewpoint.platform.SettingsPages");
            subtabsField = pages.getDeclaredField("SUBTABS");
            subtabsField.setAccessible(true);
            Class<?> subtab = Class.forName("viewpoint.platform.SettingsPages$Subtab");
            subtabCtor = subtab.getDeclaredConstructor(String.class, List.class);
            subtabCtor.setAccessible(true);
            available = true;
        } catch (Throwable t) {
            available = false;
        }
    }

    public static boolean isAvailable() {
        init();
        return available;
    }

    /** Adds the QOL entry once by replacing the map with a copy that includes it. */
    public static boolean ensure() {
        init();
        // The version check runs here rather than in init(), so isAvailable() can report true
        // while ensure() still refuses.
        if (!available || !AlreVelVersion.isSupported()) {
            return false;
        }
        if (injected) {
            return true;
        }
        try {
            Object current = subtabsField.get(null);
            if (!(current instanceof Map)) {
                return false;
            }
            Map<?, ?> original = (Map<?, ?>) current;
            // If an entry named QOL is already in the map, it counts as done and is left
            // unchanged.
            if (original.containsKey("QOL")) {
                injected = true;
                return true;
            }
            // The original map is never modified; a copy is written back instead. LinkedHashMap
            // keeps the original entries in order with QOL added last. A key that is not a String
            // or a value that is not a List throws ClassCastException, which the catch turns into
            // false.
            Map<String, List<?>> replacement = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : original.entrySet()) {
                replacement.put((String) entry.getKey(), (List<?>) entry.getValue());
            }
            replacement.put("QOL", tabs());
            if (!setField(replacement)) {
                return false;
            }
            injected = true;
            System.out.println("[ProjectAlreVel] QOL settings page tabs registered (General, Mouse, Camera, Loot, Keys, Movement).");
            return true;
        } catch (Throwable t) {
            System.out.println("[ProjectAlreVel] Could not add the QOL page tabs; the options stay in the card layout.");
            return false;
        }
    }

    /** One tab per group. */
    private static List<Object> tabs() throws ReflectiveOperationException {
        List<Object> tabs = new ArrayList<>();
        // Each Subtab pairs a tab label with the list of group names it shows. The labels do not
        // always match the groups: "Camera" shows "Zoom" and "Keys" shows "Hotkeys".
        tabs.add(subtabCtor.newInstance("General", List.of("General")));
        tabs.add(subtabCtor.newInstance("Mouse", List.of("Mouse")));
        tabs.add(subtabCtor.newInstance("Camera", List.of("Zoom")));
        tabs.add(subtabCtor.newInstance("Loot", List.of("Loot")));
        tabs.add(subtabCtor.newInstance("Keys", List.of("Hotkeys")));
        tabs.add(subtabCtor.newInstance("Movement", List.of("Movement")));
        return tabs;
    }

    /** Plain reflection first; an Unsafe static-field write as last resort. */
    private static boolean setField(Object value) {
        try {
            // If this write throws, for example because the field is static final, the code falls
            // through to the Unsafe path below.
            subtabsField.set(null, value);
            return true;
        } catch (Throwable ignored) {
        }
        try {
            // The Unsafe instance is read from its private theUnsafe field. staticFieldBase and
            // staticFieldOffset locate the field's storage, and putObject then writes the new map
            // reference directly.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Method staticFieldBase = unsafeClass.getMethod("staticFieldBase", Field.class);
            Method staticFieldOffset = unsafeClass.getMethod("staticFieldOffset", Field.class);
            Method putObject = unsafeClass.getMethod("putObject", Object.class, long.class, Object.class);
            Object base = staticFieldBase.invoke(unsafe, subtabsField);
            long offset = ((Number) staticFieldOffset.invoke(unsafe, subtabsField)).longValue();
            putObject.invoke(unsafe, base, offset, value);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }
}

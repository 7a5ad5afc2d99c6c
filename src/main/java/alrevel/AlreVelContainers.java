/*
 * Collects a list of containers that, while active, takes the place of the containers in a loot
 * target's reflected "containers" field. Lua fills it in order: begin() empties the list,
 * addContainer() appends each non-null container, and setActive(true) switches the override on.
 * overrideContainers() is then called with a target and copies the collected list into it. begin()
 * and clear() raise the dirty flag, and only clearDirty() lowers it, so a caller can poll
 * isDirty() to learn the list was rebuilt or dropped. Reflection is resolved once, on first use,
 * in init().
 */
package alrevel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.zed_0xff.zombie_buddy.Exposer;

/**
 * Virtual loot target: a container list that, while active, replaces the containers of Viewpoint's loot target.
 */
@Exposer.LuaClass
public final class AlreVelContainers {

    private static final ArrayList<Object> containers = new ArrayList<>();
    private static volatile boolean active;
    private static volatile boolean dirty;

    private static boolean initialized;
    private static boolean available;
    private static Field targetContainersField;

    private static synchronized void init() {
        if (initialized) return;
        initialized = true;
        try {
            Class<?> target = Class.forName("viewpoint.interact.LootTargets$Target");
            targetContainersField = target.getDeclaredField("containers");
            targetContainersField.setAccessible(true);
            // The field lookup alone is not enough; availability also needs the version check to
            // pass.
            available = AlreVelVersion.isSupported();
        } catch (Throwable t) {
            available = false;
            System.out.println("[ProjectAlreVel] Viewpoint loot target API unavailable: " + t);
        }
    }

    public static boolean isAvailable() { init(); return available; }

    public static void begin() {
        containers.clear();
        dirty = true;
    }

    public static void addContainer(Object container) {
        if (container != null) containers.add(container);
    }

    public static void setActive(boolean value) { active = value; }
    public static boolean isActive() { return active; }

    public static void clear() {
        active = false;
        containers.clear();
        dirty = true;
    }

    public static boolean isDirty() { return dirty; }
    public static void clearDirty() { dirty = false; }

    /** Replaces the given loot target's containers with the collected ones while active. */
    public static void overrideContainers(Object target) {
        init();
        // An active override with an empty list leaves the target untouched, so the target keeps
        // its own containers.
        if (target == null || !available || !active || containers.isEmpty()) return;
        try {
            Object list = targetContainersField.get(target);
            if (list instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<Object> typed = (List<Object>) list;
                // The target's existing list object is changed in place rather than replaced. A
                // field value that is not a List is left as it is.
                typed.clear();
                typed.addAll(containers);
            }
        } catch (Throwable ignored) {
            // non-fatal: keep Viewpoint's own loot targeting
        }
    }
}

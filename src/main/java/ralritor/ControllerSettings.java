package ralritor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.zed_0xff.zombie_buddy.Exposer;

/**
 * Bridge to Project Viewpoint's shared {@code viewpoint.platform.LiveSettings}. This is what lets
 * the controller's options appear in Viewpoint's live settings window and reuse its saved values
 * and subtabs.
 *
 * <p>Entirely by reflection: if Viewpoint is absent (or lacks {@code LiveSettings}),
 * {@link #isAvailable()} is false and options keep their defaults.
 */
@Exposer.LuaClass(name = "RalriTorSettings")
public final class ControllerSettings {

    /**
     * All class names are resolved by reflection, so nothing from the host settings API is needed
     * to compile or load this class.
     */
    private static final String LIVE       = "viewpoint.platform.LiveSettings";
    private static final String SETTING    = "viewpoint.platform.LiveSettings$Setting";
    private static final String TOGGLE     = "viewpoint.platform.LiveSettings$Toggle";
    private static final String NUMBER     = "viewpoint.platform.LiveSettings$Number";
    private static final String CHOICE     = "viewpoint.platform.LiveSettings$Choice";
    private static final String WINDOW     = "viewpoint.platform.SettingsWindow";
    private static final String PAD_BINDS  = "viewpoint.platform.PadBinds";
    private static final String PAD_BIND   = "viewpoint.platform.PadBind";
    private static final String PAD_CHORD  = "viewpoint.platform.PadChord";

    // option ids already registered this session (registration is idempotent)
    private static final Set<String> REGISTERED = new HashSet<>();

    /**
     * Set before the lookups run, so a failed bootstrap is never retried. One attempt per session
     * decides availability for good.
     */
    private static boolean bootstrapped;
    private static boolean available;
    private static boolean warned;

    // cached methods (null = unavailable)
    private static Method liveToggle, liveNumber, liveSaved, liveSave, liveFind;
    private static Method settingRead, settingDescribe;
    private static Method windowShown;
    private static Method toggleGet, toggleSet, numberGet, numberSet;
    private static Method liveChoice, choiceGet, choiceSet;
    private static Method padAdd, padAll, padSet, padBindHeld, padBindChord, padChordText;
    private static Constructor<?> padBindCtor;
    private static Constructor<?> subtabCtor;
    private static Field subtabsField;

    private ControllerSettings() {}

    private static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        try {
            // If PadBind is missing, pad is null and building the cache key for the padAdd lookup
            // throws. The catch below then marks the API unavailable.
            Class<?> pad = Ref.cls(PAD_BIND);
            liveToggle    = Ref.method(LIVE, "toggle", String.class, String.class, String.class, boolean.class);
            liveNumber    = Ref.method(LIVE, "number", String.class, String.class, String.class, float.class,
                                       float.class, float.class, float.class);
            liveSaved     = Ref.method(LIVE, "saved", String.class);
            liveSave      = Ref.method(LIVE, "save");
            liveFind      = Ref.method(LIVE, "find", String.class);
            settingRead   = Ref.method(SETTING, "read", String.class);
            settingDescribe = Ref.method(SETTING, "describe", String.class);
            windowShown   = Ref.method(WINDOW, "shown");
            toggleGet     = Ref.method(TOGGLE, "get");
            toggleSet     = Ref.method(TOGGLE, "set", boolean.class);
            numberGet     = Ref.method(NUMBER, "get");
            numberSet     = Ref.method(NUMBER, "set", float.class);
            liveChoice    = Ref.method(LIVE, "choice", String.class, String.class, String.class, String[].class, int.class);
            choiceGet     = Ref.method(CHOICE, "get");
            choiceSet     = Ref.method(CHOICE, "set", int.class);
            padAdd        = Ref.method(PAD_BINDS, "add", pad, String.class);
            padAll        = Ref.method(PAD_BINDS, "all");
            padSet        = Ref.method(PAD_BINDS, "set", String.class, String.class);
            padBindHeld   = Ref.method(PAD_BIND, "held");
            padBindChord  = Ref.method(PAD_BIND, "chord");
            padChordText  = Ref.method(PAD_CHORD, "text");
            if (pad != null) {
                padBindCtor = pad.getDeclaredConstructor(String.class, String.class, String.class, String.class, boolean.class);
                padBindCtor.setAccessible(true);
            }
            // liveSave, liveChoice, choiceGet and choiceSet are left out on purpose.
            // registerChoice checks liveChoice itself, and Ref.call treats a null method as a
            // no-op.
            available = liveToggle != null && liveNumber != null && liveSaved != null && liveFind != null
                    && settingRead != null && settingDescribe != null && windowShown != null && toggleGet != null
                    && toggleSet != null && numberGet != null && numberSet != null && padAdd != null && padAll != null
                    && padSet != null && padBindHeld != null && padBindChord != null && padChordText != null
                    && padBindCtor != null;
        } catch (Throwable e) {
            available = false;
        }
        // Printed at most once, even though every public entry point calls bootstrap.
        if (!available && !warned) {
            warned = true;
            System.out.println("[RalriTor] Viewpoint settings API unavailable; options use defaults (the Mod Options page has been retired).");
        }
    }

    /** True when Viewpoint's live-settings API is present and usable. */
    public static boolean isAvailable() { bootstrap(); return available; }

    /** True while Viewpoint's settings window is open. */
    public static boolean isSettingsShown() {
        bootstrap();
        try {
            // Checks available first, so windowShown is only invoked after a successful bootstrap.
            return available && windowShown != null && Boolean.TRUE.equals(windowShown.invoke(null));
        } catch (Throwable e) {
            return false;
        }
    }

    /** Look up a registered Setting by id, or null. */
    private static Object findSetting(String id) {
        // Callers must run bootstrap first; before that, available is false and every lookup
        // yields null.
        if (!available || id == null) return null;
        return Ref.call(null, liveFind, id);
    }

    /** Apply any value Viewpoint already persisted for this id via the Setting's own read(). */
    private static void applySaved(String id, Object setting) {
        try {
            Object s = liveSaved.invoke(null, id);
            // An empty saved string counts as nothing saved, so the registered default stays in
            // effect.
            if (s instanceof String && !((String) s).isEmpty()) {
                settingRead.invoke(setting, s);
            }
        } catch (Throwable ignored) { /* keep registered default */ }
    }

    public static boolean hasSaved(String id) {
        bootstrap();
        if (!available) return false;
        try {
            Object s = liveSaved.invoke(null, id);
            return s instanceof String && !((String) s).isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Register a boolean option. Returns true on success (or if already registered). */
    public static boolean registerToggle(String id, String label, String group, boolean def, String desc) {
        bootstrap();
        if (!available) return false;
        // Repeat calls return true without touching the setting. A different label, default or
        // description passed later is ignored.
        if (REGISTERED.contains(id)) return true;
        try {
            Object setting = liveToggle.invoke(null, id, label, group, def);
            // The saved value is read only after the setting exists, so a persisted value
            // overrides def.
            applySaved(id, setting);
            if (desc != null && !desc.isEmpty()) settingDescribe.invoke(setting, desc);
            // Recorded only after every step succeeded, so a failed registration can be tried
            // again.
            REGISTERED.add(id);
            return true;
        } catch (Throwable e) {
            System.out.println("[RalriTor] registerToggle failed for " + id + ": " + e);
            return false;
        }
    }

    /** Register a stepped-number option. Returns true on success (or if already registered). */
    public static boolean registerNumber(String id, String label, String group, float def,
                                         float min, float max, float step, String desc) {
        bootstrap();
        if (!available) return false;
        if (REGISTERED.contains(id)) return true;
        try {
            Object setting = liveNumber.invoke(null, id, label, group, min, max, step, def);
            applySaved(id, setting);
            if (desc != null && !desc.isEmpty()) settingDescribe.invoke(setting, desc);
            REGISTERED.add(id);
            return true;
        } catch (Throwable e) {
            System.out.println("[RalriTor] registerNumber failed for " + id + ": " + e);
            return false;
        }
    }

    /** Register a cycle-through option. {@code options} = comma-separated value list ({@code def} = start index). */
    public static boolean registerChoice(String id, String label, String group, String options, int def, String desc) {
        bootstrap();
        if (!available || liveChoice == null) return false;
        if (REGISTERED.contains(id)) return true;
        try {
            // The split does no trimming and drops trailing empty entries: "a, b," gives ["a", "
            // b"]. A null list gives an empty array.
            String[] opts = options == null ? new String[0] : options.split(",");
            Object setting = liveChoice.invoke(null, id, label, group, opts, def);
            applySaved(id, setting);
            if (desc != null && !desc.isEmpty()) settingDescribe.invoke(setting, desc);
            REGISTERED.add(id);
            return true;
        } catch (Throwable e) {
            System.out.println("[RalriTor] registerChoice failed for " + id + ": " + e);
            return false;
        }
    }

    // ---- Controller-mapped-key hotkeys (registered into Viewpoint's PadBinds) ----

    /** Register a controller-mapped key option. Returns true on success (or if already registered). */
    public static boolean registerPadBind(String id, String label, String group, String defChord, String desc) {
        bootstrap();
        if (!available) return false;
        if (REGISTERED.contains(id)) return true;
        try {
            // A null default chord is passed on as an empty string.
            Object bind = padBindCtor.newInstance(id, label, group, defChord == null ? "" : defChord, false);
            padAdd.invoke(null, bind, desc == null ? "" : desc);
            // Saved values are applied after the bind is added to PadBinds, matching the order
            // used for the other settings.
            applySaved(id, bind);
            REGISTERED.add(id);
            return true;
        } catch (Throwable e) {
            System.out.println("[RalriTor] registerPadBind failed for " + id + ": " + e);
            return false;
        }
    }

    /** Current value of a registered toggle (false if unavailable/unknown). */
    public static boolean getToggle(String id) {
        bootstrap();
        // An unknown id gives a null target. The invoke then fails inside Ref.call, so the result
        // falls back to false.
        Object v = Ref.call(findSetting(id), toggleGet);
        return v instanceof Boolean && (Boolean) v;
    }

    public static void setToggle(String id, boolean value) {
        bootstrap();
        // Setting an unknown or unregistered id does nothing and reports nothing.
        Ref.call(findSetting(id), toggleSet, value);
    }

    /** Current value of a registered number (0 if unavailable/unknown). */
    public static float getNumber(String id) {
        bootstrap();
        Object v = Ref.call(findSetting(id), numberGet);
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    public static void setNumber(String id, float value) {
        bootstrap();
        Ref.call(findSetting(id), numberSet, value);
    }

    /** Current index of a registered choice (0 if unavailable/unknown). */
    public static int getChoice(String id) {
        bootstrap();
        Object v = Ref.call(findSetting(id), choiceGet);
        // A fallback of 0 looks the same as a real selection of the first option.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public static void setChoice(String id, int value) {
        bootstrap();
        Ref.call(findSetting(id), choiceSet, value);
    }

    /** The registered PadBind with the given id, or null. */
    private static Object findPadBind(String id) {
        if (!available || id == null) return null;
        Object all = Ref.call(null, padAll);
        if (!(all instanceof List)) return null;
        // The field lookup is cached by Ref, so repeating it on each call costs only a map lookup.
        Field keyField = Ref.field(PAD_BIND, "key");
        for (Object b : (List<?>) all) {
            if (b == null) continue;
            // Linear scan; the first bind whose key matches wins.
            if (id.equals(Ref.get(b, keyField))) return b;
        }
        return null;
    }

    /** Current chord text of a PadBind (empty if unavailable). */
    public static String getPadText(String id) {
        bootstrap();
        Object bind = findPadBind(id);
        // Each step passes null on when the bind or chord is missing, so the result ends up as "".
        Object chord = Ref.call(bind, padBindChord);
        Object text = Ref.call(chord, padChordText);
        return text instanceof String ? (String) text : "";
    }

    /** Set the chord text of the bind with the given id. */
    public static boolean setPadText(String id, String text) {
        bootstrap();
        if (!available) return false;
        try {
            // The id is not checked against registered binds; true only means the call did not
            // throw.
            padSet.invoke(null, id, text == null ? "" : text);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Whether a PadBind is currently held (false if unavailable). */
    public static boolean padHeld(String id) {
        bootstrap();
        Object bind = findPadBind(id);
        Object held = Ref.call(bind, padBindHeld);
        return held instanceof Boolean && (Boolean) held;
    }

    /** Persist the live settings now. */
    public static void save() {
        bootstrap();
        if (!available) return;
        // liveSave is optional; when it is missing, Ref.call returns null and nothing is saved.
        Ref.call(null, liveSave);
    }

    /**
     * Install this mod's own subtab page in Viewpoint's {@code SettingsPages} table, so the
     * panel's settings appear under their own heading with those subtab buttons above them.
     * {@code tabs} = comma-separated sub-tab names. Idempotent.
     * Reaches Viewpoint's static {@code SUBTABS} map by reflection, writing around {@code final}.
     */
    public static boolean registerSubtabs(String group, String tabs) {
        bootstrap();
        if (!available || group == null || group.isEmpty()) return false;
        try {
            Class<?> pagesCls = Ref.cls("viewpoint.platform.SettingsPages");
            Class<?> subtabCls = Ref.cls("viewpoint.platform.SettingsPages$Subtab");
            if (pagesCls == null || subtabCls == null) return false;
            // Cached across calls, so reflection setup happens once per session.
            if (subtabCtor == null) {
                subtabCtor = subtabCls.getDeclaredConstructor(String.class, List.class);
                subtabCtor.setAccessible(true);
            }
            if (subtabsField == null) {
                subtabsField = pagesCls.getDeclaredField("SUBTABS");
                subtabsField.setAccessible(true);
            }
            // copy the existing table
            LinkedHashMap<String, Object> tbl = new LinkedHashMap<>();
            Object cur = subtabsField.get(null);
            if (cur instanceof Map) tbl.putAll((Map<String, Object>) cur);
            // Returns before any write, so a second call never replaces the first set of subtabs.
            if (tbl.containsKey(group)) return true; // already installed (idempotent)

            List<Object> pages = new ArrayList<>();
            if (tabs != null && !tabs.isEmpty()) {
                for (String n : tabs.split(",")) {
                    n = n.trim();
                    // Each subtab lists only its own name as content: "General, Camera" gives
                    // Subtab("General", ["General"]) and Subtab("Camera", ["Camera"]).
                    if (!n.isEmpty()) pages.add(subtabCtor.newInstance(n, List.of(n)));
                }
            }
            // A null or empty tabs string still installs the group, with an empty page list.
            tbl.put(group, pages);
            // The whole SUBTABS value is replaced, not edited in place.
            if (!writeStatic(subtabsField, tbl)) {
                System.out.println("[RalriTor] could not install settings subtabs for " + group);
                return false;
            }
            return true;
        } catch (Throwable e) {
            System.out.println("[RalriTor] registerSubtabs failed for " + group + ": " + e);
            return false;
        }
    }

    /** Write a static field, falling back to Unsafe if the direct reflective write fails. */
    private static boolean writeStatic(Field f, Object value) {
        try {
            // For a static final field this throws even after setAccessible(true), which is why
            // the Unsafe path exists.
            f.set(null, value);
            return true;
        } catch (Throwable ignored) { /* e.g. final field — fall through to Unsafe */ }
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            // Unsafe is reached by reflection. The static field's base object and offset locate
            // its storage so putObject can overwrite it directly.
            Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, f);
            long off = (Long) unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, f);
            unsafeClass.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, off, value);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

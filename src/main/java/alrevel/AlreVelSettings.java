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
 * Registers the mod's options into Viewpoint's settings window.
 *
 * Every registered setting is seeded from the previous session's saved value before it is kept, so registering
 * with a default does not replace the saved value.
 */
@Exposer.LuaClass
public final class AlreVelSettings {

    /** key -> the live {@code LiveSettings.Setting}, kept so reads and writes always hit Viewpoint's own store. */
    private static final Map<String, Object> TOGGLES = new LinkedHashMap<>();
    /**
     * key -> the live LiveSettings.Number. Each kind has its own map, so the same key can sit in
     * more than one.
     */
    private static final Map<String, Object> NUMBERS = new LinkedHashMap<>();
    /** key -> the live {@code KeyBind}. */
    private static final Map<String, Object> KEYS = new LinkedHashMap<>();

    private static boolean initialized;
    private static boolean available;

    // viewpoint.platform.LiveSettings
    private static Method liveToggle;
    private static Method liveNumber;
    /** (String) -> String: the saved value for a key, or null/empty when there is none. */
    private static Method liveSaved;
    /** Writes the settings out. */
    private static Method liveSave;
    /** Setting.read(String): applies a stored value to a live setting. */
    private static Method settingRead;
    private static Method settingDescribe;
    private static Method settingsShown;
    // viewpoint.platform.Keys.declare(String, String, String, KeyBind.Kind, boolean, String, String)
    private static Method keysDeclare;
    private static Object kindPress;
    // viewpoint.platform.KeyBind.set(List<KeyChord>)
    private static Method keyBindSet;
    private static Method keyBindChords;
    // viewpoint.platform.KeyChord(int key, List<Integer> held)
    private static Constructor<?> keyChordCtor;
    private static Method keyChordKey;
    private static Method keyChordHeld;
    private static Method keyChordName;

    private static Method toggleGet;
    private static Method toggleSet;
    private static Method numberGet;
    private static Method numberSet;

    /**
     * Runs once, with the flag set first. The first lookup that throws stops the rest and makes
     * every register, and save, do nothing.
     */
    private static synchronized void init() {
        if (initialized) return;
        initialized = true;
        try {
            Class<?> live = Class.forName("viewpoint.platform.LiveSettings");
            liveToggle = live.getMethod("toggle", String.class, String.class, String.class, boolean.class);
            liveNumber = live.getMethod("number", String.class, String.class, String.class, float.class, float.class,
                    float.class, float.class);
            // saved, save, read and declare are non-public, so they are reached through accessible
            // handles.
            liveSaved = live.getDeclaredMethod("saved", String.class);
            liveSaved.setAccessible(true);
            liveSave = live.getDeclaredMethod("save");
            liveSave.setAccessible(true);

            Class<?> setting = Class.forName("viewpoint.platform.LiveSettings$Setting");
            settingRead = setting.getDeclaredMethod("read", String.class);
            settingRead.setAccessible(true);
            settingDescribe = setting.getMethod("describe", String.class);

            Class<?> settingsWindow = Class.forName("viewpoint.platform.SettingsWindow");
            settingsShown = settingsWindow.getMethod("shown");

            Class<?> keys = Class.forName("viewpoint.platform.Keys");
            // (String, String, String, KeyBind.Kind, boolean, String, String) -> KeyBind; the default chord is passed
            // in text form.
            Class<?> kindClass = Class.forName("viewpoint.platform.KeyBind$Kind");
            keysDeclare = keys.getDeclaredMethod("declare", String.class, String.class, String.class, kindClass,
                    boolean.class, String.class, String.class);
            keysDeclare.setAccessible(true);
            kindPress = kindClass.getField("PRESS").get(null);

            Class<?> keyBindClass = Class.forName("viewpoint.platform.KeyBind");
            keyBindSet = keyBindClass.getDeclaredMethod("set", List.class);
            keyBindSet.setAccessible(true);
            keyBindChords = keyBindClass.getMethod("chords");
            Class<?> keyChordClass = Class.forName("viewpoint.platform.KeyChord");
            keyChordCtor = keyChordClass.getConstructor(int.class, List.class);
            keyChordKey = keyChordClass.getMethod("key");
            keyChordHeld = keyChordClass.getMethod("held");
            // KeyChord.name(int) gives the text name of a key code. It is not public, so it is reached through a
            // reflected, accessible handle like the other non-public members here.
            keyChordName = keyChordClass.getDeclaredMethod("name", int.class);
            keyChordName.setAccessible(true);

            Class<?> toggleClass = Class.forName("viewpoint.platform.LiveSettings$Toggle");
            toggleGet = toggleClass.getMethod("get");
            toggleSet = toggleClass.getMethod("set", boolean.class);
            Class<?> numberClass = Class.forName("viewpoint.platform.LiveSettings$Number");
            numberGet = numberClass.getMethod("get");
            numberSet = numberClass.getMethod("set", float.class);

            available = AlreVelVersion.isSupported();
        } catch (Throwable t) {
            available = false;
            System.out.println("[ProjectAlreVel] Viewpoint settings API unavailable: " + t);
        }
    }

    public static boolean isAvailable() { init(); return available; }

    /**
     * Re-run the bridge's initialization. The bridge guards itself with an {@code initialized} flag, so that flag
     * is cleared first for the retry to actually re-run.
     */
    public static boolean retryBridgeInit() {
        try {
            Class<?> bridge = Class.forName("alrevel.AlreVelBridge");
            Field flag = bridge.getDeclaredField("initialized");
            flag.setAccessible(true);
            flag.setBoolean(null, false);
            bridge.getMethod("init").invoke(null);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isSettingsShown() {
        init();
        // This does not check available. settingsShown is resolved before the key and toggle
        // lookups, so it can still work when a later lookup failed.
        if (settingsShown == null) return false;
        try {
            return (boolean) settingsShown.invoke(null);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Seed a fresh setting with the previous session's saved value, if there is one. */
    private static void applySaved(String id, Object setting) {
        try {
            String text = (String) liveSaved.invoke(null, id);
            if (text == null || text.isEmpty()) return;
            settingRead.invoke(setting, text);
        } catch (Throwable t) {
            // ignore - the setting keeps the value it registered with
        }
    }

    private static void applyDescription(Object setting, String description) {
        if (settingDescribe == null || description == null || description.isEmpty()) return;
        try {
            settingDescribe.invoke(setting, description);
        } catch (Throwable t) {
            // ignore - a missing description never blocks registration
        }
    }

    public static boolean registerToggle(String key, String page, String group, boolean defaultValue,
            String description) {
        init();
        if (!available || key == null) return false;
        // A key already registered returns true. Its new page, group, default and description are
        // ignored.
        if (TOGGLES.containsKey(key)) return true;
        try {
            Object setting = liveToggle.invoke(null, key, page, group, defaultValue);
            applySaved(key, setting);
            applyDescription(setting, description);
            // The entry is added last, so a registration that throws leaves no map entry and can
            // be retried.
            TOGGLES.put(key, setting);
            return true;
        } catch (Throwable t) {
            System.out.println("[ProjectAlreVel] registerToggle failed for " + key + ": " + t);
            return false;
        }
    }

    public static boolean registerNumber(String key, String page, String group, float min, float max, float step,
            float defaultValue, String description) {
        init();
        if (!available || key == null) return false;
        if (NUMBERS.containsKey(key)) return true;
        try {
            Object setting = liveNumber.invoke(null, key, page, group, min, max, step, defaultValue);
            applySaved(key, setting);
            applyDescription(setting, description);
            NUMBERS.put(key, setting);
            return true;
        } catch (Throwable t) {
            System.out.println("[ProjectAlreVel] registerNumber failed for " + key + ": " + t);
            return false;
        }
    }

    /**
     * Register one hotkey action. {@code defaultChord} is a single key code (0 = unbound), passed to Viewpoint by
     * its name.
     */
    public static boolean registerKey(String key, String page, String group, int defaultChord, String description) {
        init();
        if (!available || key == null) return false;
        if (KEYS.containsKey(key)) return true;
        try {
            // The description goes into declare itself, with null passed as "". The default chord
            // is passed as its key name.
            Object setting = keysDeclare.invoke(null, key, page, group, kindPress, false, chordName(defaultChord),
                    description == null ? "" : description);
            applySaved(key, setting);
            KEYS.put(key, setting);
            return true;
        } catch (Throwable t) {
            System.out.println("[ProjectAlreVel] registerKey failed for " + key + ": " + t);
            return false;
        }
    }

    /** The name of a key code, or empty when it is out of range or has no name. */
    private static String chordName(int chord) {
        // Only codes 1..9999 get a name. Anything else passes "", which leaves the action unbound
        // by default.
        if (chord <= 0 || chord >= 10000) return "";
        try {
            Object name = keyChordName.invoke(null, chord);
            // A name that is not a String throws ClassCastException and falls back to "".
            return name == null ? "" : (String) name;
        } catch (Throwable t) {
            return "";
        }
    }

    public static boolean getToggle(String key) {
        init();
        // An unregistered or null key reads as false without reaching Viewpoint.
        Object setting = TOGGLES.get(key);
        if (setting == null) return false;
        try { return (boolean) toggleGet.invoke(setting); } catch (Throwable t) { return false; }
    }

    public static void setToggle(String key, boolean value) {
        init();
        Object setting = TOGGLES.get(key);
        if (setting == null) return;
        try { toggleSet.invoke(setting, value); } catch (Throwable t) {
            // ignore
        }
    }

    public static float getNumber(String key) {
        init();
        Object setting = NUMBERS.get(key);
        if (setting == null) return 0f;
        // The result is unboxed as a Float. Any other type throws and reads as 0f.
        try { return (float) numberGet.invoke(setting); } catch (Throwable t) { return 0f; }
    }

    public static void setNumber(String key, float value) {
        init();
        Object setting = NUMBERS.get(key);
        if (setting == null) return;
        try { numberSet.invoke(setting, value); } catch (Throwable t) {
            // ignore
        }
    }

    /** The first chord's key code, or 0 when unbound. */
    public static int getKeyCode(String actionId) {
        init();
        Object setting = KEYS.get(actionId);
        if (setting == null) return 0;
        try {
            List<?> chords = (List<?>) keyBindChords.invoke(setting);
            if (chords == null || chords.isEmpty()) return 0;
            // Only the first chord counts. Further chords are ignored.
            return (int) keyChordKey.invoke(chords.get(0));
        } catch (Throwable t) {
            return 0;
        }
    }

    /** Held modifier codes of the first chord, as a new array on every call. */
    public static int[] getHeldKeys(String actionId) {
        init();
        Object setting = KEYS.get(actionId);
        if (setting == null) return new int[0];
        try {
            List<?> chords = (List<?>) keyBindChords.invoke(setting);
            if (chords == null || chords.isEmpty()) return new int[0];
            List<?> held = (List<?>) keyChordHeld.invoke(chords.get(0));
            if (held == null || held.isEmpty()) return new int[0];
            int[] result = new int[held.size()];
            // Each modifier is unboxed as an Integer. One bad element makes the whole result
            // empty.
            for (int i = 0; i < result.length; i++) result[i] = (int) held.get(i);
            return result;
        } catch (Throwable t) {
            return new int[0];
        }
    }

    public static void setKey(String actionId, int chord) {
        init();
        Object setting = KEYS.get(actionId);
        if (setting == null) return;
        try {
            List<Object> chords = new ArrayList<>();
            // This replaces every existing chord. A code outside 1..9999 passes an empty list,
            // which unbinds the action, and the new chord never has held modifiers.
            if (chord > 0 && chord < 10000) chords.add(keyChordCtor.newInstance(chord, new ArrayList<Integer>()));
            keyBindSet.invoke(setting, chords);
        } catch (Throwable t) {
            // ignore
        }
    }

    /** Writes the current settings out without waiting for the settings window. */
    public static void save() {
        init();
        // Requires the whole bridge, even though only the save handle is used.
        if (!available) return;
        try { liveSave.invoke(null); } catch (Throwable t) {
            // ignore
        }
    }
}

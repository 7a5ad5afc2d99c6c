/*
 * Gives callers reflective access to static state in the viewpoint classes: cursor mode, view and
 * third-person flags, mouse capture, the loot menu and its selected row, the loot panel hint text,
 * and the first- and third-person field-of-view settings. The static initializer runs init once.
 * init looks up each group of fields and methods in its own try block, so a missing class or
 * member leaves only that group's handles null and logs it. Every accessor checks its handles for
 * null and catches any throwable, returning false, 0 or null, or doing nothing, instead of
 * failing. Most targets are static and are read with null as the instance; the loot rows, the row
 * entries and the two setting objects are used as instances.
 */
package alrevel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import me.zed_0xff.zombie_buddy.Exposer;

@Exposer.LuaClass(name = "AlreVel")
public final class AlreVelBridge {
    /**
     * Handle to FP.cursorMode. isAvailable checks only whether this handle is present.
     */
    private static Field cursorModeField = null;
    private static Field cursorBeforePauseField = null;
    private static Field viewEnabledField = null;
    private static Field wantCaptureField = null;
    private static Field capturedField = null;
    private static Field lootMenuShownField = null;
    private static Field lootMenuLootField = null;
    private static Field lootMenuRowsField = null;
    private static Method lootMenuLockedMethod = null;
    private static Field lootRowsListField = null;
    private static Field lootRowsSelectedField = null;
    private static Field lootRowItemsField = null;
    private static Field lootPanelHintField = null;
    private static Field thirdPersonActiveField = null;
    /**
     * Setting objects read once from View.FOV and View.THIRD_PERSON_FOV. The FOV accessors call
     * get and set on them through settingGetMethod and settingSetMethod.
     */
    private static Object fovSetting = null;
    private static Object thirdPersonFovSetting = null;
    private static Method settingGetMethod = null;
    private static Method settingSetMethod = null;
    private static Method liveSettingsSaveMethod = null;
    /**
     * The suffix this class last appended to the loot hint, kept so setLootHintSuffix can strip it
     * before adding another. It is null when no suffix is applied.
     */
    private static String currentSuffix = null;

    /**
     * init sets this at its end even when every lookup failed, so later calls never retry a failed
     * hook.
     */
    private static boolean initialized = false;

    static {
        init();
    }

    /**
     * Being synchronized and guarded by the initialized flag, repeated or concurrent calls run the
     * lookups only once.
     */
    public static synchronized void init() {
        if (initialized) return;
        try {
            Class<?> fpClass = Class.forName("viewpoint.FP");
            cursorModeField = fpClass.getDeclaredField("cursorMode");
            cursorModeField.setAccessible(true);
            System.out.println("[ProjectAlreVel] Hooked viewpoint.FP.cursorMode");

            // This try is nested so that a missing cursorBeforePause only drops the extra write in
            // setCursorMode, while cursorMode stays hooked.
            try {
                cursorBeforePauseField = fpClass.getDeclaredField("cursorBeforePause");
                cursorBeforePauseField.setAccessible(true);
                System.out.println("[ProjectAlreVel] Hooked viewpoint.FP.cursorBeforePause");
            } catch (Throwable t) {
                System.err.println("[ProjectAlreVel] cursorBeforePause field not found: " + t);
            }
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Failed to hook FP.cursorMode: " + t);
        }

        try {
            Class<?> viewClass = Class.forName("viewpoint.core.View");
            viewEnabledField = viewClass.getDeclaredField("enabled");
            viewEnabledField.setAccessible(true);
            System.out.println("[ProjectAlreVel] Hooked viewpoint.core.View.enabled");
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Failed to hook View.enabled: " + t);
        }

        try {
            Class<?> lookClass = Class.forName("viewpoint.input.Look");
            wantCaptureField = lookClass.getDeclaredField("wantCapture");
            wantCaptureField.setAccessible(true);
            capturedField = lookClass.getDeclaredField("captured");
            capturedField.setAccessible(true);
            System.out.println("[ProjectAlreVel] Hooked viewpoint.input.Look fields");
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Failed to hook Look fields: " + t);
        }

        try {
            Class<?> lootMenuClass = Class.forName("viewpoint.interact.LootMenu");
            lootMenuShownField = lootMenuClass.getDeclaredField("shown");
            lootMenuShownField.setAccessible(true);
            lootMenuLootField = lootMenuClass.getDeclaredField("loot");
            lootMenuLootField.setAccessible(true);
            lootMenuRowsField = lootMenuClass.getDeclaredField("rows");
            lootMenuRowsField.setAccessible(true);
            // locked is optional and its absence is not logged. Without it, isLootLocked always
            // returns false.
            try {
                lootMenuLockedMethod = lootMenuClass.getDeclaredMethod("locked");
                lootMenuLockedMethod.setAccessible(true);
            } catch (Throwable t) {}
            System.out.println("[ProjectAlreVel] Hooked viewpoint.interact.LootMenu");
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Failed to hook LootMenu: " + t);
        }

        try {
            Class<?> rowsClass = Class.forName("viewpoint.interact.LootRows");
            lootRowsListField = rowsClass.getDeclaredField("rows");
            lootRowsListField.setAccessible(true);
            lootRowsSelectedField = rowsClass.getDeclaredField("selected");
            lootRowsSelectedField.setAccessible(true);
            System.out.println("[ProjectAlreVel] Hooked viewpoint.interact.LootRows");
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Failed to hook LootRows: " + t);
        }

        try {
            Class<?> rowClass = Class.forName("viewpoint.interact.LootRows$Row");
            lootRowItemsField = rowClass.getDeclaredField("items");
            lootRowItemsField.setAccessible(true);
            System.out.println("[ProjectAlreVel] Hooked viewpoint.interact.LootRows$Row.items");
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Failed to hook LootRows$Row.items: " + t);
        }

        try {
            Class<?> panelClass = Class.forName("viewpoint.interact.LootPanel");
            lootPanelHintField = panelClass.getDeclaredField("hint");
            lootPanelHintField.setAccessible(true);
            System.out.println("[ProjectAlreVel] Hooked viewpoint.interact.LootPanel.hint");
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Failed to hook LootPanel.hint: " + t);
        }

        try {
            Class<?> viewClass = Class.forName("viewpoint.core.View");
            thirdPersonActiveField = viewClass.getDeclaredField("thirdPerson");
            thirdPersonActiveField.setAccessible(true);
            System.out.println("[ProjectAlreVel] Hooked viewpoint.core.View.thirdPerson");
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Failed to hook View.thirdPerson: " + t);
        }

        try {
            Class<?> viewClass = Class.forName("viewpoint.core.View");
            Field fovField = viewClass.getDeclaredField("FOV");
            fovField.setAccessible(true);
            // A failure partway through this block leaves the earlier handles assigned and the
            // later ones null. Each FOV accessor checks only the handles it uses, so getFov can
            // still work even if the set method was not found.
            fovSetting = fovField.get(null);
            Field thirdPersonFovField = viewClass.getDeclaredField("THIRD_PERSON_FOV");
            thirdPersonFovField.setAccessible(true);
            thirdPersonFovSetting = thirdPersonFovField.get(null);
            Class<?> numberClass = Class.forName("viewpoint.platform.LiveSettings$Number");
            settingGetMethod = numberClass.getDeclaredMethod("get");
            settingGetMethod.setAccessible(true);
            settingSetMethod = numberClass.getDeclaredMethod("set", float.class);
            settingSetMethod.setAccessible(true);
            // Saving is optional. Without it, setFov, zoom and resetFov still change the setting
            // but skip the save call.
            try {
                Class<?> liveSettingsClass = Class.forName("viewpoint.platform.LiveSettings");
                liveSettingsSaveMethod = liveSettingsClass.getDeclaredMethod("save");
                liveSettingsSaveMethod.setAccessible(true);
            } catch (Throwable t) {}
            System.out.println("[ProjectAlreVel] Hooked viewpoint.core.View FOV settings");
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Failed to hook View FOV settings: " + t);
        }

        initialized = true;
    }

    /**
     * Reports only whether cursorMode was hooked. Other groups may still be missing, and their own
     * accessors handle that.
     */
    public static boolean isAvailable() {
        return cursorModeField != null;
    }

    public static boolean isViewpointActive() {
        try {
            if (viewEnabledField == null) return false;
            return viewEnabledField.getBoolean(null);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Keeps cursor mode and mouse capture opposite: true sets cursorMode and clears wantCapture,
     * and false does the reverse and also clears cursorBeforePause. Each write is skipped when its
     * handle is missing. An exception stops the remaining writes and is logged.
     */
    public static void setCursorMode(boolean value) {
        try {
            if (cursorModeField != null) {
                cursorModeField.setBoolean(null, value);
            }
            if (wantCaptureField != null) {
                wantCaptureField.setBoolean(null, !value);
            }
            if (!value && cursorBeforePauseField != null) {
                cursorBeforePauseField.setBoolean(null, false);
            }
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Error in setCursorMode: " + t);
        }
    }

    public static boolean isCursorMode() {
        try {
            if (cursorModeField == null) return false;
            return cursorModeField.getBoolean(null);
        } catch (Throwable t) {
            return false;
        }
    }

    public static void unlockMouse() {
        setCursorMode(true);
    }

    public static void lockMouse() {
        setCursorMode(false);
    }

    /**
     * Both LootMenu.shown and LootMenu.loot must read true. loot is read with getBoolean, so if it
     * is not a boolean field the read throws and the catch returns false.
     */
    public static boolean isLootShown() {
        try {
            if (lootMenuShownField == null || lootMenuLootField == null) return false;
            return lootMenuShownField.getBoolean(null) && lootMenuLootField.getBoolean(null);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isLootLocked() {
        try {
            if (lootMenuLockedMethod == null) return false;
            // The unboxing cast throws if locked returns null, and the catch then returns false.
            return (Boolean) lootMenuLockedMethod.invoke(null);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Follows LootMenu.rows to the rows object, uses its selected index into its rows list, and
     * returns the first entry of that row's items list. For example, with selected 2 and three
     * rows it returns rows[2].items[0]. A negative index, an index past the end, a null row or an
     * empty items list all give null.
     */
    public static Object getTargetedItem() {
        try {
            if (lootMenuRowsField == null || lootRowsListField == null || lootRowsSelectedField == null || lootRowItemsField == null) {
                return null;
            }
            Object rowsObj = lootMenuRowsField.get(null);
            if (rowsObj == null) return null;

            int selected = lootRowsSelectedField.getInt(rowsObj);
            @SuppressWarnings("unchecked")
            List<Object> rows = (List<Object>) lootRowsListField.get(rowsObj);
            if (rows == null || selected < 0 || selected >= rows.size()) return null;

            Object row = rows.get(selected);
            if (row == null) return null;

            @SuppressWarnings("unchecked")
            List<Object> items = (List<Object>) lootRowItemsField.get(row);
            if (items == null || items.isEmpty()) return null;

            return items.get(0);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Walks the same path as getTargetedItem but returns the size of the selected row's items
     * list. It returns 0 in every case where getTargetedItem returns null, including an empty row.
     */
    public static int getTargetedItemCount() {
        try {
            if (lootMenuRowsField == null || lootRowsListField == null || lootRowsSelectedField == null || lootRowItemsField == null) {
                return 0;
            }
            Object rowsObj = lootMenuRowsField.get(null);
            if (rowsObj == null) return 0;

            int selected = lootRowsSelectedField.getInt(rowsObj);
            @SuppressWarnings("unchecked")
            List<Object> rows = (List<Object>) lootRowsListField.get(rowsObj);
            if (rows == null || selected < 0 || selected >= rows.size()) return 0;

            Object row = rows.get(selected);
            if (row == null) return 0;

            @SuppressWarnings("unchecked")
            List<Object> items = (List<Object>) lootRowItemsField.get(row);
            return items != null ? items.size() : 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    // Appends a suffix to the loot panel hint, removing any previously appended one first
    public static void setLootHintSuffix(String suffix) {
        // A null hint is treated as empty, so it is written back as an empty string if the method
        // reaches the write.
        try {
            if (lootPanelHintField == null) return;
            String currentHint = (String) lootPanelHintField.get(null);
            if (currentHint == null) currentHint = "";

            boolean hasSuffix = suffix != null && !suffix.isEmpty();
            // Nothing changes when the same suffix already ends the hint. If the hint was
            // rewritten without the suffix, this check fails and the suffix is appended again.
            if (hasSuffix && suffix.equals(currentSuffix) && currentHint.endsWith(suffix)) {
                return;
            }

            // Removes the old suffix together with its two-space joiner, then any bare copy, then
            // trims. For example, "Take all  [x3]" with currentSuffix "[x3]" becomes "Take all".
            // replace removes every occurrence, not just the last one.
            if (currentSuffix != null && !currentSuffix.isEmpty() && currentHint.contains(currentSuffix)) {
                currentHint = currentHint.replace("  " + currentSuffix, "")
                                         .replace("   " + currentSuffix, "")
                                         .replace(currentSuffix, "")
                                         .trim();
            }

            // A new suffix "[x2]" turns "Take all" into "Take all  [x2]", and an empty base gives
            // just "[x2]". A null or empty suffix only removes the old one and forgets it.
            if (hasSuffix) {
                currentHint = currentHint.isEmpty() ? suffix : currentHint + "  " + suffix;
                currentSuffix = suffix;
            } else {
                currentSuffix = null;
            }
            // The hint is written back even when nothing changed. Any failure in this method is
            // silently ignored.
            lootPanelHintField.set(null, currentHint);
        } catch (Throwable t) {
        }
    }

    public static boolean isThirdPerson() {
        try {
            if (thirdPersonActiveField == null) return false;
            return thirdPersonActiveField.getBoolean(null);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Reads whichever setting matches the current view mode, so the result switches when third
     * person toggles. It returns 0 when a handle is missing or the call fails.
     */
    public static float getFov() {
        try {
            Object setting = isThirdPerson() ? thirdPersonFovSetting : fovSetting;
            if (setting == null || settingGetMethod == null) return 0f;
            return (Float) settingGetMethod.invoke(setting);
        } catch (Throwable t) {
            return 0f;
        }
    }

    public static void setFov(float value) {
        try {
            Object setting = isThirdPerson() ? thirdPersonFovSetting : fovSetting;
            if (setting == null || settingSetMethod == null) return;
            // The value is clamped to 30..140 before storing, so 150 becomes 140 and 10 becomes
            // 30. It is then saved if the save method was found.
            float clamped = Math.max(30f, Math.min(140f, value));
            settingSetMethod.invoke(setting, clamped);
            if (liveSettingsSaveMethod != null) liveSettingsSaveMethod.invoke(null);
        } catch (Throwable t) {
        }
    }

    /**
     * Adds delta to the active mode's FOV, clamps the sum to 30..140, stores it and returns it. At
     * 35 with delta -10 it stores and returns 30. Clamping never yields 0, so a 0 result means
     * failure.
     */
    public static float zoom(float delta) {
        try {
            Object setting = isThirdPerson() ? thirdPersonFovSetting : fovSetting;
            if (setting == null || settingGetMethod == null || settingSetMethod == null) return 0f;
            float fov = (Float) settingGetMethod.invoke(setting);
            float next = Math.max(30f, Math.min(140f, fov + delta));
            settingSetMethod.invoke(setting, next);
            if (liveSettingsSaveMethod != null) liveSettingsSaveMethod.invoke(null);
            return next;
        } catch (Throwable t) {
            System.err.println("[ProjectAlreVel] Error in zoom: " + t);
            return 0f;
        }
    }

    public static void resetFov() {
        try {
            // The mode is read once, so the setting and its default both come from the same check.
            boolean thirdPerson = isThirdPerson();
            Object setting = thirdPerson ? thirdPersonFovSetting : fovSetting;
            if (setting == null || settingSetMethod == null) return;
            // The defaults are stored without clamping: 60 in third person and 103 otherwise.
            float defaultFov = thirdPerson ? 60f : 103f;
            settingSetMethod.invoke(setting, defaultFov);
            if (liveSettingsSaveMethod != null) liveSettingsSaveMethod.invoke(null);
        } catch (Throwable t) {
        }
    }
}

/*
 * Provides Lua-callable global functions that drive a first-person view and its loot menu by
 * reading, writing and invoking static members of the viewpoint classes through Ref, and that
 * reroute controller actions by swapping bindings on CharacterJoypadButtonBinding constants. Each
 * binding override keeps an applied flag and the original binding, saved on the first enable and
 * put back on disable, so repeated enables never overwrite the saved original. A per-player
 * timestamp table provides a short debounce for context actions. A held-key table and counter let
 * Lua mark keys as held by a controller, and Java code can query them through keyHeld.
 */
package ralritor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import me.zed_0xff.zombie_buddy.Exposer;

import se.krka.kahlua.integration.annotations.LuaMethod;

import zombie.Lua.LuaEventManager;
import zombie.characters.CharacterJoypadButtonBinding;
import zombie.characters.IsoPlayer;
import zombie.input.GameKeyboard;
import zombie.input.JoypadAxis1d;
import zombie.input.JoypadAxis2d;
import zombie.input.JoypadButton;

/**
 * Registers the class with the Lua side under the name RalriTorAPI; each method marked global is
 * reached from Lua by its vpc-prefixed name.
 */
@Exposer.LuaClass(name = "RalriTorAPI")
public class RalriTor {

    /**
     * Class name used to look up the per-constant "binding" field whose value the override methods
     * save, replace and restore.
     */
    private static final String CHAR_BIND = "zombie.characters.CharacterJoypadButtonBinding";

    /**
     * Public and volatile so that code polling it sees the trigger override state as soon as
     * triggerOverrides changes it.
     */
    public static volatile boolean triggerAimActive;
    /**
     * True between the first enable and a successful disable; it guards the saved Aim and Melee
     * bindings from being overwritten by repeated enables.
     */
    private static boolean triggerApplied;
    private static Object savedAimBinding;
    private static Object savedMeleeBinding;

    /**
     * Same save-once and restore pattern as the trigger flags, for the Run and ManualFloorAtk
     * bindings.
     */
    private static boolean runApplied;
    private static Object savedRunBinding;
    private static boolean floorAtkApplied;
    private static Object savedFloorAtkBinding;
    /**
     * Binding that reports the input as up for every controller id; installed to switch an action
     * off entirely.
     */
    private static final CharacterJoypadButtonBinding.IsDownBinding NEVER_DOWN =
            new CharacterJoypadButtonBinding.IsDownBinding() {
        public boolean isDown(int controllerId) { return false; }
    };

    public static volatile boolean contextDebounceEnabled = true;
    public static volatile boolean lootNavEnabled = true;
    public static volatile boolean analogThrottleEnabled = false;
    /**
     * Last handled time in wall-clock milliseconds for player slots 0 to 3; 0 means never handled,
     * and other slot numbers are ignored.
     */
    private static final long[] contextHandledAt = new long[4];
    private static final long CONTEXT_DEBOUNCE_MS = 350L;

    private static final String LOOK = "viewpoint.input.Look";
    private static final String FP = "viewpoint.FP";
    private static final String VIEW = "viewpoint.core.View";
    private static final String LOOT_MENU = "viewpoint.interact.LootMenu";
    private static final String LOOT_ROWS = "viewpoint.interact.LootRows";
    /**
     * Pitch limit of 85 degrees (about 1.4835 rad) in either direction.
     */
    private static final float MAX_PITCH = (float) Math.toRadians(85.0);
    private static final float PI = (float) Math.PI;
    private static final float TWO_PI = (float) (Math.PI * 2.0);

    @LuaMethod(name = "vpcAvailable", global = true)
    public static boolean available() {
        // True when the Look class can be resolved, which every other look call depends on.
        return Ref.cls(LOOK) != null;
    }

    @LuaMethod(name = "vpcLookReady", global = true)
    public static boolean lookReady() {
        return Ref.field(LOOK, "yaw") != null && Ref.field(LOOK, "pitch") != null;
    }

    @LuaMethod(name = "vpcIsCaptured", global = true)
    public static boolean isCaptured() {
        return Ref.getBool(Ref.field(LOOK, "captured"));
    }

    @LuaMethod(name = "vpcAddLook", global = true)
    public static boolean addLook(double dYaw, double dPitch) {
        Field yawField = Ref.field(LOOK, "yaw");
        Field pitchField = Ref.field(LOOK, "pitch");
        if (yawField == null || pitchField == null) return false;
        float yaw = Ref.getFloat(yawField) + (float) dYaw;
        if (yaw > PI) yaw -= TWO_PI;
        else if (yaw < -PI) yaw += TWO_PI;
        float pitch = Ref.getFloat(pitchField) + (float) dPitch;
        if (pitch > MAX_PITCH) pitch = MAX_PITCH;
        else if (pitch < -MAX_PITCH) pitch = -MAX_PITCH;
        return Ref.setFloat(yawField, yaw) && Ref.setFloat(pitchField, pitch);
    }

    @LuaMethod(name = "vpcNanoTime", global = true)
    public static double nanoTime() {
        // Returned as a double so Lua, whose numbers are doubles, can take time differences.
        return System.nanoTime();
    }

    @LuaMethod(name = "vpcIsThirdPerson", global = true)
    public static boolean isThirdPerson() {
        return Ref.getBool(Ref.field(VIEW, "thirdPerson"));
    }

    @LuaMethod(name = "vpcIsViewActive", global = true)
    public static boolean isViewActive() {
        return Ref.getBool(Ref.field(VIEW, "enabled"));
    }

    @LuaMethod(name = "vpcIsCursorMode", global = true)
    public static boolean isCursorMode() {
        return Ref.getBool(Ref.field(FP, "cursorMode"));
    }

    @LuaMethod(name = "vpcIsLootShown", global = true)
    public static boolean isLootShown() {
        return Ref.getBool(Ref.field(LOOT_MENU, "shown"));
    }

    @LuaMethod(name = "vpcLootMove", global = true)
    public static boolean lootMove(int dir) {
        if (dir == 0) return false;
        Field rowsField = Ref.field(LOOT_MENU, "rows");
        if (rowsField == null) return false;
        Object rows = Ref.get(null, rowsField);
        if (rows == null) return false;
        Method move = Ref.method(LOOT_ROWS, "move", int.class);
        if (move == null) return false;
        Ref.call(rows, move, dir);
        return true;
    }

    @LuaMethod(name = "vpcLootKey", global = true)
    public static boolean lootKey(int key, boolean shift) {
        Method keyDown = Ref.method(LOOT_MENU, "keyDown", int.class, boolean.class);
        if (keyDown == null) return false;
        Ref.call(null, keyDown, key, shift);
        return true;
    }

    @LuaMethod(name = "vpcLootAction", global = true)
    public static int lootAction() {
        Field rowsField = Ref.field(LOOT_MENU, "rows");
        if (rowsField == null) return -1;
        Object rows = Ref.get(null, rowsField);
        if (rows == null) return -1;
        Method action = Ref.method(LOOT_ROWS, "action");
        if (action == null) return -1;
        Object result = Ref.call(rows, action);
        return result instanceof Number ? ((Number) result).intValue() : -1;
    }

    @LuaMethod(name = "vpcLootActionLabel", global = true)
    public static String lootActionLabel() {
        int action = lootAction();
        if (action < 0) return null;
        Method label = Ref.method("viewpoint.interact.InteractActions", "label", int.class);
        if (label == null) return null;
        Object text = Ref.call(null, label, action);
        return text instanceof String ? (String) text : null;
    }

    @LuaMethod(name = "vpcPressKey", global = true)
    public static boolean pressKey(int keyCode) {
        if (keyCode <= 0) return false;
        try { LuaEventManager.triggerEvent("OnKeyPressed", keyCode); return true; }
        catch (Throwable t) { return false; }
    }

    /**
     * Keys that Lua reports as held by a controller, indexed by key code 1 to 255; heldCount is
     * the number of true entries.
     */
    private static final boolean[] CONTROLLER_HELD = new boolean[256];
    public static volatile int heldCount;

    @LuaMethod(name = "vpcKeyHold", global = true)
    public static boolean keyHold(int keyCode, boolean down) {
        if (keyCode <= 0 || keyCode >= CONTROLLER_HELD.length) return false;
        // The count moves only when the state actually flips, so repeated presses or releases of
        // the same key cannot make it drift.
        if (CONTROLLER_HELD[keyCode] != down) {
            CONTROLLER_HELD[keyCode] = down;
            heldCount += down ? 1 : -1;
        }
        return true;
    }

    public static boolean keyHeld(int keyCode) {
        // Out-of-range codes read as not held instead of throwing.
        return keyCode > 0 && keyCode < CONTROLLER_HELD.length && CONTROLLER_HELD[keyCode];
    }

    @LuaMethod(name = "vpcKeyStart", global = true)
    public static boolean keyStart(int keyCode) {
        if (keyCode <= 0) return false;
        try { LuaEventManager.triggerEvent("OnKeyStartPressed", keyCode); return true; }
        catch (Throwable t) { return false; }
    }

    /**
     * Sends a press or release of a positive key code to the static keyDown of the viewpoint Hooks
     * class; non-positive codes mean the key is not configured and are skipped.
     */
    private static boolean hooksKey(int keyCode, boolean down) {
        if (keyCode <= 0) return false;
        Method keyDown =
                Ref.method("viewpoint.Hooks", "keyDown", int.class, boolean.class);
        if (keyDown == null) return false;
        Ref.call(null, keyDown, keyCode, down);
        return true;
    }

    /**
     * Sets the key's entry in GameKeyboard.eatKey to false when that static field holds a boolean
     * array long enough for the code.
     */
    private static void clearEat(int keyCode) {
        if (keyCode <= 0) return;
        Field f = Ref.field("zombie.input.GameKeyboard", "eatKey");
        if (Ref.get(null, f) instanceof boolean[] eat && keyCode < eat.length) {
            eat[keyCode] = false;
        }
    }

    @LuaMethod(name = "vpcViewToggle", global = true)
    public static boolean viewToggle(int playerNum, boolean force1p,
                                     int keyCode, int retroKey,
                                     int uiHotkeyOff, int cursorKey) {
        if (keyCode <= 0) return false;
        if (Ref.cls(FP) == null) return false;
        if (Ref.get(null, Ref.field("viewpoint.platform.KeyInput", "target")) != null) return false;
        IsoPlayer player = IsoPlayer.getPlayer(playerNum);
        if (player == null) return false;

        // Lua key handling is forced on for the duration; the finally block restores the previous
        // value, even on the early returns inside try.
        boolean savedLua = GameKeyboard.doLuaKeyPressed;
        GameKeyboard.doLuaKeyPressed = true;
        boolean changed = false;
        try {
            // Keys are pressed in this order and released in reverse order below, so the toggle
            // key is always the innermost press.
            hooksKey(retroKey, true);
            hooksKey(uiHotkeyOff, true);
            hooksKey(cursorKey, true);
            hooksKey(keyCode, true);

            if (force1p) {
                Field tpField = Ref.field(VIEW, "thirdPerson");
                // Returning here still runs the finally block, so the keys are released, but the
                // eatKey clearing after it is skipped.
                if (tpField == null) return false;
                boolean before = Ref.getBool(tpField);
                if (Ref.setBool(tpField, !before)) {
                    // The result comes from reading the flag back, so a write that reports success
                    // without changing the value counts as no change.
                    changed = Ref.getBool(tpField) != before;
                }
                if (changed) {
                    Ref.call(null, Ref.method(FP, "resetCaches"));
                }
            } else {
                Method toggle =
                        Ref.method(FP, "toggle", Ref.cls("zombie.characters.IsoGameCharacter"));
                if (toggle == null) return false;
                Field viewEn = Ref.field(VIEW, "enabled");
                // The enabled flag is sampled before and after toggle() to learn whether the call
                // took effect.
                boolean before = Ref.getBool(viewEn);
                Ref.call(null, toggle, player);
                changed = before != Ref.getBool(viewEn);

                // toggle() had no effect: flip the flag directly and reset the view state
                if (!changed && Ref.setBool(viewEn, !before)
                        && Ref.getBool(viewEn) != before) {
                    Ref.setBool(Ref.field(FP, "cursorMode"), false);
                    // On the direct flip, look yaw is set to the player's facing angle and pitch
                    // to 0.
                    Ref.setFloat(Ref.field(LOOK, "yaw"), player.getDirectionAngleRadians());
                    Ref.setFloat(Ref.field(LOOK, "pitch"), 0f);
                    Ref.call(null, Ref.method(FP, "resetCaches"));
                    changed = true;
                }
            }
        } finally {
            hooksKey(keyCode, false);
            hooksKey(cursorKey, false);
            hooksKey(uiHotkeyOff, false);
            hooksKey(retroKey, false);
            GameKeyboard.doLuaKeyPressed = savedLua;
        }
        // Only reached when no early return happened inside the try block.
        clearEat(keyCode);
        clearEat(retroKey);
        clearEat(uiHotkeyOff);
        clearEat(cursorKey);
        return changed;
    }

    @LuaMethod(name = "vpcQolHintSuffix", global = true)
    public static String qolHintSuffix() {
        // Reads a suffix string from another class's static field; null when it is absent or not a
        // String.
        Object v = Ref.get(null, Ref.field("alrevel.AlreVelBridge", "currentSuffix"));
        return v instanceof String ? (String) v : null;
    }

    @LuaMethod(name = "vpcTriggerOverrides", global = true)
    public static boolean triggerOverrides(boolean enable, String aimInput) {
        Field f = Ref.field(CHAR_BIND, "binding");
        if (enable) {
            if (!triggerApplied) {
                if (f == null) return false;
                savedAimBinding = Ref.get(CharacterJoypadButtonBinding.Aim, f);
                savedMeleeBinding = Ref.get(CharacterJoypadButtonBinding.Melee, f);
                triggerApplied = true;
            }
            applyBinding(CharacterJoypadButtonBinding.Aim, aimInput, -0.8f, 0f, -0.8f);
            if (f != null) {
                Ref.set(CharacterJoypadButtonBinding.Melee, f, NEVER_DOWN);
            }
            triggerAimActive = true;
        } else {
            triggerAimActive = false;
            if (triggerApplied && f != null) {
                Ref.set(CharacterJoypadButtonBinding.Aim, f, savedAimBinding);
                Ref.set(CharacterJoypadButtonBinding.Melee, f, savedMeleeBinding);
                triggerApplied = false;
            }
        }
        return triggerAimActive;
    }

    @LuaMethod(name = "vpcRunOverride", global = true)
    public static boolean runOverride(boolean enable, String runInput) {
        Field f = Ref.field(CHAR_BIND, "binding");
        if (enable) {
            if (!runApplied) {
                if (f == null) return false;
                savedRunBinding = Ref.get(CharacterJoypadButtonBinding.Run, f);
                runApplied = true;
            }
            if (runInput == null || runInput.isEmpty() || "None".equals(runInput)) {
                Ref.set(CharacterJoypadButtonBinding.Run, f, NEVER_DOWN);
            } else {
                applyBinding(CharacterJoypadButtonBinding.Run, runInput, 0.5f, 0.5f, 1.0f);
            }
        } else if (runApplied && f != null) {
            Ref.set(CharacterJoypadButtonBinding.Run, f, savedRunBinding);
            runApplied = false;
        }
        return runApplied;
    }

    @LuaMethod(name = "vpcFloorAtkOverride", global = true)
    public static boolean floorAtkOverride(boolean enable, String input) {
        Field f = Ref.field(CHAR_BIND, "binding");
        if (enable) {
            if (!floorAtkApplied) {
                if (f == null) return false;
                savedFloorAtkBinding = Ref.get(CharacterJoypadButtonBinding.ManualFloorAtk, f);
                floorAtkApplied = true;
            }
            if (input == null || input.isEmpty() || "None".equals(input)) {
                Ref.set(CharacterJoypadButtonBinding.ManualFloorAtk, f, NEVER_DOWN);
            } else {
                applyBinding(CharacterJoypadButtonBinding.ManualFloorAtk, input, 0.5f, 0.5f, 1.0f);
            }
        } else if (floorAtkApplied && f != null) {
            Ref.set(CharacterJoypadButtonBinding.ManualFloorAtk, f, savedFloorAtkBinding);
            floorAtkApplied = false;
        }
        return floorAtkApplied;
    }

    private static void applyBinding(CharacterJoypadButtonBinding b, String input,
                                     float a1, float a2x, float a2y) {
        // Input takes the form type:NAME, split at the first colon; a missing colon or one at
        // position 0 leaves the type empty, which is reported as unsupported. For type binding,
        // the named constant's button is copied first, then its 1d axis, then its 2d axis. An
        // unknown name makes valueOf throw, which is caught and logged, leaving the binding
        // unchanged.
        if (input == null || input.isEmpty()) return;
        int colon = input.indexOf(':');
        String type = colon > 0 ? input.substring(0, colon) : "";
        String name = colon > 0 ? input.substring(colon + 1) : input;
        try {
            if ("axis1d".equals(type)) {
                b.setBinding(JoypadAxis1d.valueOf(name), a1);
            } else if ("axis2d".equals(type)) {
                b.setBinding(JoypadAxis2d.valueOf(name), a2x, a2y);
            } else if ("button".equals(type)) {
                b.setBinding(JoypadButton.valueOf(name));
            } else if ("binding".equals(type)) {
                CharacterJoypadButtonBinding src = CharacterJoypadButtonBinding.valueOf(name);
                JoypadButton jb = src.getJoypadButton();
                if (jb != null) { b.setBinding(jb); return; }
                JoypadAxis1d j1 = src.getJoypadAxis1d();
                if (j1 != null) { b.setBinding(j1, a1); return; }
                JoypadAxis2d j2 = src.getJoypadAxis2d();
                if (j2 != null) { b.setBinding(j2, a2x, a2y); return; }
                System.out.println("[RalriTor] binding input unsupported: " + input);
            } else {
                System.out.println("[RalriTor] binding input unsupported: " + input);
            }
        } catch (Throwable t) {
            System.out.println("[RalriTor] binding input failed: " + input + ": " + t);
        }
    }

    @LuaMethod(name = "vpcContextDebounce", global = true)
    public static boolean contextDebounce(boolean enable) {
        contextDebounceEnabled = enable;
        return contextDebounceEnabled;
    }

    public static void noteContextHandled(int player) {
        // Records the handling time only for slots 0 to 3.
        if (player >= 0 && player < contextHandledAt.length) {
            contextHandledAt[player] = System.currentTimeMillis();
        }
    }

    public static boolean contextSuppressed(int player) {
        // Suppressed while less than 350 ms have passed since the last handled time. Example:
        // handled at 1000, asked at 1300 gives 300, suppressed; at 1350 the difference is 350 and
        // it is no longer suppressed. Off when debounce is disabled or the slot was never handled.
        if (!contextDebounceEnabled) return false;
        if (player < 0 || player >= contextHandledAt.length) return false;
        long at = contextHandledAt[player];
        return at != 0L && (System.currentTimeMillis() - at) < CONTEXT_DEBOUNCE_MS;
    }

    public static boolean interactSuppressed(int player) {
        // Interaction is suppressed during the context debounce window, or, with loot navigation
        // on, while the loot menu has an actionable row.
        if (!contextDebounceEnabled && !lootNavEnabled) return false;
        if (contextSuppressed(player)) return true;
        if (!lootNavEnabled) return false;
        return lootRowActionable();
    }

    private static boolean lootRowActionable() {
        // Actionable means the menu is shown and either the current action is 0 or more, or the
        // selected row index is in range and that row's items list is non-empty. The nested row
        // class is looked up by its binary name with "$Row".
        if (!Ref.getBool(Ref.field(LOOT_MENU, "shown"))) return false;
        Object rows = Ref.get(null, Ref.field(LOOT_MENU, "rows"));
        if (rows == null) return false;
        Object action = Ref.call(rows, Ref.method(LOOT_ROWS, "action"));
        if (action instanceof Number && ((Number) action).intValue() >= 0) return true;
        Field selF = Ref.field(LOOT_ROWS, "selected");
        Field rowsF = Ref.field(LOOT_ROWS, "rows");
        Field itemsF = Ref.field(LOOT_ROWS + "$Row", "items");
        if (selF == null || rowsF == null || itemsF == null) return false;
        Object selO = Ref.get(rows, selF);
        Object listO = Ref.get(rows, rowsF);
        if (!(selO instanceof Number) || !(listO instanceof List<?>)) return false;
        int sel = ((Number) selO).intValue();
        List<?> rowList = (List<?>) listO;
        if (sel < 0 || sel >= rowList.size()) return false;
        Object items = Ref.get(rowList.get(sel), itemsF);
        return items instanceof List<?> && !((List<?>) items).isEmpty();
    }

    @LuaMethod(name = "vpcLootNav", global = true)
    public static boolean lootNav(boolean enable) {
        lootNavEnabled = enable;
        return lootNavEnabled;
    }

    @LuaMethod(name = "vpcAnalogThrottle", global = true)
    public static boolean analogThrottle(boolean enable) {
        analogThrottleEnabled = enable;
        return analogThrottleEnabled;
    }

    @LuaMethod(name = "vpcTextEntryActive", global = true)
    public static boolean textEntryActive() {
        Object box = Ref.get(null, Ref.field("zombie.core.Core", "currentTextEntryBox"));
        if (box == null) return false;
        Object v = Ref.call(box, Ref.method("zombie.ui.UITextEntryInterface", "isDoingTextEntry"));
        return v instanceof Boolean && (Boolean) v;
    }
}

/*
 * Publishes a set of Lua global functions, each named with the vpc prefix, that pass their
 * arguments straight to the static method of the same purpose on RalriTor. Each one returns
 * RalriTor's result unchanged. No state is held here, so every rule about call order, valid ranges
 * and results belongs to RalriTor, and Lua scripts see exactly what that class reports.
 */
package alrevel;

import se.krka.kahlua.integration.annotations.LuaMethod;

import ralritor.RalriTor;

public final class ControllerGlobals {
    /**
     * Private so the holder is never instantiated; the static methods are the only entry points.
     */
    private ControllerGlobals() {
    }

    /**
     * Yaw comes first, then pitch. Both arrive from Lua as numbers, which is why they are typed
     * double.
     */
    @LuaMethod(name = "vpcAddLook", global = true)
    public static boolean addLook(double dYaw, double dPitch) {
        return RalriTor.addLook(dYaw, dPitch);
    }

    @LuaMethod(name = "vpcAvailable", global = true)
    public static boolean available() {
        return RalriTor.available();
    }

    @LuaMethod(name = "vpcLookReady", global = true)
    public static boolean lookReady() {
        return RalriTor.lookReady();
    }

    @LuaMethod(name = "vpcIsCaptured", global = true)
    public static boolean isCaptured() {
        return RalriTor.isCaptured();
    }

    @LuaMethod(name = "vpcIsCursorMode", global = true)
    public static boolean isCursorMode() {
        return RalriTor.isCursorMode();
    }

    @LuaMethod(name = "vpcIsThirdPerson", global = true)
    public static boolean isThirdPerson() {
        return RalriTor.isThirdPerson();
    }

    @LuaMethod(name = "vpcIsViewActive", global = true)
    public static boolean isViewActive() {
        return RalriTor.isViewActive();
    }

    @LuaMethod(name = "vpcAnalogThrottle", global = true)
    public static boolean analogThrottle(boolean enabled) {
        return RalriTor.analogThrottle(enabled);
    }

    @LuaMethod(name = "vpcContextDebounce", global = true)
    public static boolean contextDebounce(boolean allow) {
        return RalriTor.contextDebounce(allow);
    }

    /**
     * Returns an int code, and vpcLootActionLabel returns a String. Both come unchanged from
     * RalriTor, so what each code means is defined there.
     */
    @LuaMethod(name = "vpcLootAction", global = true)
    public static int lootAction() {
        return RalriTor.lootAction();
    }

    @LuaMethod(name = "vpcLootActionLabel", global = true)
    public static String lootActionLabel() {
        return RalriTor.lootActionLabel();
    }

    @LuaMethod(name = "vpcLootKey", global = true)
    public static boolean lootKey(int key, boolean shift) {
        return RalriTor.lootKey(key, shift);
    }

    @LuaMethod(name = "vpcLootMove", global = true)
    public static boolean lootMove(int dir) {
        return RalriTor.lootMove(dir);
    }

    @LuaMethod(name = "vpcLootNav", global = true)
    public static boolean lootNav(boolean enabled) {
        return RalriTor.lootNav(enabled);
    }

    /**
     * This method, vpcRunOverride and vpcTriggerOverrides share the shape (enabled flag, binding
     * name) and forward both values as given.
     */
    @LuaMethod(name = "vpcFloorAtkOverride", global = true)
    public static boolean floorAtkOverride(boolean enabled, String binding) {
        return RalriTor.floorAtkOverride(enabled, binding);
    }

    @LuaMethod(name = "vpcRunOverride", global = true)
    public static boolean runOverride(boolean enabled, String binding) {
        return RalriTor.runOverride(enabled, binding);
    }

    @LuaMethod(name = "vpcTriggerOverrides", global = true)
    public static boolean triggerOverrides(boolean enabled, String binding) {
        return RalriTor.triggerOverrides(enabled, binding);
    }

    /**
     * All six arguments are forwarded by position. A Lua caller must supply them in exactly this
     * order, because a swapped key code would reach RalriTor without any error.
     */
    @LuaMethod(name = "vpcViewToggle", global = true)
    public static boolean viewToggle(int playerNum, boolean force1p, int keyCode, int retroKey, int uiHotkeyOff, int cursorKey) {
        return RalriTor.viewToggle(playerNum, force1p, keyCode, retroKey, uiHotkeyOff, cursorKey);
    }

    /**
     * Exposed as double because that is the number type Lua works with.
     */
    @LuaMethod(name = "vpcNanoTime", global = true)
    public static double nanoTime() {
        return RalriTor.nanoTime();
    }

    @LuaMethod(name = "vpcIsLootShown", global = true)
    public static boolean isLootShown() {
        return RalriTor.isLootShown();
    }

    /**
     * Takes a key code and a down flag. vpcKeyStart and vpcPressKey take only the key code.
     */
    @LuaMethod(name = "vpcKeyHold", global = true)
    public static boolean keyHold(int keyCode, boolean down) {
        return RalriTor.keyHold(keyCode, down);
    }

    @LuaMethod(name = "vpcKeyStart", global = true)
    public static boolean keyStart(int keyCode) {
        return RalriTor.keyStart(keyCode);
    }

    @LuaMethod(name = "vpcPressKey", global = true)
    public static boolean pressKey(int keyCode) {
        return RalriTor.pressKey(keyCode);
    }

    @LuaMethod(name = "vpcQolHintSuffix", global = true)
    public static String qolHintSuffix() {
        return RalriTor.qolHintSuffix();
    }

    @LuaMethod(name = "vpcTextEntryActive", global = true)
    public static boolean textEntryActive() {
        return RalriTor.textEntryActive();
    }
}

/*
 * Starts the combined package once and drives each exposed Lua call through Host.lua, then checks
 * the static stub game fields it changed. Some tests call stub game methods directly and check
 * what the patches add to them. Every test shares one host and the same mutable statics, such as
 * KeyboardState, JoypadButton presses, LootMenu and IsoPlayer.players[0], so each test resets what
 * it set before it returns. JUnit fixes no order between these methods, so no test may rely on
 * another having run, and a test that fails midway can leave state that upsets later ones.
 */
package alrevel;

import static alrevel.Host.lua;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.krka.kahlua.vm.KahluaTable;
import viewpoint.FP;
import viewpoint.Hooks;
import viewpoint.core.View;
import viewpoint.input.Look;
import viewpoint.interact.LootMenu;
import viewpoint.interact.LootRows;
import viewpoint.platform.KeyInput;
import viewpoint.platform.SettingsPages;
import zombie.GameTime;
import zombie.Lua.LuaEventManager;
import zombie.ZomboidFileSystem;
import zombie.characters.CharacterInputMode;
import zombie.characters.CharacterJoypadButtonBinding;
import zombie.characters.IsoPlayer;
import zombie.characters.component.CharacterInputComponent;
import zombie.core.Core;
import zombie.core.textures.Texture;
import zombie.gameStates.ChooseGameInfo;
import zombie.input.GameKeyboard;
import zombie.input.JoypadAxis1d;
import zombie.input.JoypadAxis2d;
import zombie.input.JoypadButton;
import zombie.input.JoypadManager;
import zombie.input.KeyboardState;
import zombie.iso.ISWorldObjectContextMenuLogic;
import zombie.modding.ActiveMods;
import zombie.network.GameClient;
import zombie.ui.SpeedControls;
import zombie.ui.UIManager;
import zombie.vehicles.BaseVehicle;

/** The controller calls and the game patches, in the combined mod. */
class ControllerTest {

    @BeforeAll
    static void start() throws Exception {
        Host.start("alrevel");
    }

    /**
     * The first row holds the given action and items and the second is an empty Row, with the
     * first selected. A move of one step therefore lands on a row with no action, and an action of
     * -1 gives a row with items but nothing to do.
     */
    private static LootRows rows(int action, Object... items) {
        LootRows rows = new LootRows();
        LootRows.Row row = new LootRows.Row();
        row.action = action;
        row.items.addAll(List.of(items));
        rows.rows.addAll(List.of(row, new LootRows.Row()));
        rows.selected = 0;
        return rows;
    }

    @Test
    void statusGlobals() throws Exception {
        assertEquals(true, lua("vpcAvailable"));
        assertEquals(true, lua("vpcLookReady"));
        // Each status global reads its own static flag. Setting all five and then clearing them
        // checks every getter in both states.
        Look.captured = true;
        FP.cursorMode = true;
        View.thirdPerson = true;
        View.enabled = true;
        LootMenu.shown = true;
        for (String status : List.of("vpcIsCaptured", "vpcIsCursorMode", "vpcIsThirdPerson", "vpcIsViewActive", "vpcIsLootShown")) {
            assertEquals(true, lua(status), status);
        }
        Look.captured = FP.cursorMode = View.thirdPerson = View.enabled = LootMenu.shown = false;
        assertEquals(false, lua("vpcIsViewActive"));
        assertEquals(false, lua("vpcTextEntryActive"));
        // The text-entry check follows Core.currentTextEntryBox: false while it is null, true once
        // a box answering true is set. It goes back to null so later tests see no text entry.
        Core.currentTextEntryBox = () -> true;
        assertEquals(true, lua("vpcTextEntryActive"));
        Core.currentTextEntryBox = null;
        // The time comes back through Lua as a double, and only the fact that it never goes
        // backward is checked.
        double before = (double) lua("vpcNanoTime");
        assertTrue((double) lua("vpcNanoTime") >= before);
    }

    @Test
    void lookWrapsYawAndClampsPitch() throws Exception {
        // Worked yaw: 3 + 0.3 = 3.3 is past π, so it wraps by -2π to about -2.983. Worked pitch:
        // 1.4 + 0.2 = 1.6 rad is past 85° (about 1.4835 rad), so it is clamped to 85°.
        Look.yaw = 3f;
        Look.pitch = 1.4f;
        assertEquals(true, lua("vpcAddLook", 0.3, 0.2));
        assertEquals(3.3f - 2 * (float) Math.PI, Look.yaw, 1e-5f);
        assertEquals((float) Math.toRadians(85), Look.pitch, 1e-6f);
        // Yaw -2.983 - 0.4 = -3.383 is below -π and wraps by +2π to 2.9, which is 3.3 - 0.4. Pitch
        // 1.4835 - 4 is clamped at -85°.
        lua("vpcAddLook", -0.4, -4);
        assertEquals(3.3f - 0.4f, Look.yaw, 1e-5f);
        assertEquals((float) -Math.toRadians(85), Look.pitch, 1e-6f);
    }

    @Test
    void lootNavigation() throws Exception {
        // Row action 1 gives the label "Open". After the move, the empty second row reports -1 and
        // a null label.
        LootMenu.rows = rows(1, "Door");
        assertEquals(1, lua("vpcLootAction"));
        assertEquals("Open", lua("vpcLootActionLabel"));
        assertEquals(true, lua("vpcLootMove", 1));
        assertEquals(1, LootMenu.rows.selected);
        assertEquals(-1, lua("vpcLootAction"));
        assertNull(lua("vpcLootActionLabel"));
        // A move of zero counts as no move and returns false.
        assertEquals(false, lua("vpcLootMove", 0));
        // The key code and the shift flag are stored as given in LootMenu.lastKey and
        // LootMenu.lastShift.
        assertEquals(true, lua("vpcLootKey", 200, true));
        assertEquals(200, LootMenu.lastKey);
        assertTrue(LootMenu.lastShift);
        // With no rows at all, a move fails and the action falls back to -1 rather than throwing.
        LootMenu.rows = null;
        assertEquals(false, lua("vpcLootMove", 1));
        assertEquals(-1, lua("vpcLootAction"));
    }

    @Test
    void syntheticKeys() throws Exception {
        // The events are recorded in firing order. Key 0 is refused before any event fires, so
        // only two entries appear.
        LuaEventManager.triggered.clear();
        assertEquals(true, lua("vpcPressKey", 30));
        assertEquals(true, lua("vpcKeyStart", 31));
        assertEquals(false, lua("vpcPressKey", 0));
        assertEquals(List.of("OnKeyPressed 30", "OnKeyStartPressed 31"), LuaEventManager.triggered);

        // A real key held at 33 shows that the synthetic hold on 32 is merged with the real
        // keyboard state, not put in its place. Key 34 confirms nothing else reads down.
        KeyboardState.down[33] = true;
        assertEquals(true, lua("vpcKeyHold", 32, true));
        assertTrue(KeyboardState.isKeyDown(32));
        assertTrue(KeyboardState.isKeyDown(33));
        assertFalse(KeyboardState.isKeyDown(34));
        lua("vpcKeyHold", 32, false);
        assertFalse(KeyboardState.isKeyDown(32));
        // Key 0 is refused for holds just as it is for presses.
        assertEquals(false, lua("vpcKeyHold", 0, true));
        KeyboardState.down[33] = false;
    }

    @Test
    void viewToggle() throws Exception {
        // Turning the view on copies the player's directionAngle into Look.yaw, which is why
        // player 0 must be set first.
        IsoPlayer player = new IsoPlayer();
        player.directionAngle = 1f;
        IsoPlayer.players[0] = player;
        Hooks.keys.clear();
        View.enabled = false;
        assertEquals(true, lua("vpcViewToggle", 0, false, 20, 0, 0, 42));
        assertTrue(View.enabled);
        assertEquals(1f, Look.yaw);
        // The whole key sequence is compared, so any change in the order the keys are sent fails
        // here.
        assertEquals(List.of(42, 20, -20, -42), Hooks.keys);
        // Neither key is eaten and doLuaKeyPressed stays true, so the game still receives the keys
        // after the toggle.
        assertFalse(GameKeyboard.eatKey[20] || GameKeyboard.eatKey[42]);
        assertTrue(GameKeyboard.doLuaKeyPressed);

        // With true as the second argument, the toggle switches to third person and the view stays
        // enabled.
        assertEquals(true, lua("vpcViewToggle", 0, true, 20, 0, 0, 0));
        assertTrue(View.thirdPerson);
        assertTrue(View.enabled);

        // While KeyInput.target is non-null the toggle is refused and returns false. A first
        // argument of 2 is refused too, and in both cases View.enabled keeps its value.
        KeyInput.target = "capturing";
        assertEquals(false, lua("vpcViewToggle", 0, false, 20, 0, 0, 0));
        KeyInput.target = null;
        assertEquals(false, lua("vpcViewToggle", 2, false, 20, 0, 0, 0));
        assertTrue(View.enabled);
        View.enabled = View.thirdPerson = false;
    }

    @Test
    void triggerAim() throws Exception {
        // RB is held through the whole override, so the Melee check shows that the override stops
        // RB from counting as Melee.
        CharacterInputComponent input = new CharacterInputComponent();
        JoypadButton.RB.pressed[0] = true;
        assertEquals(true, lua("vpcTriggerOverrides", true, "axis2d:RightStick"));
        JoypadAxis2d.RightStick.y[0] = -0.9f;
        assertTrue(CharacterJoypadButtonBinding.Aim.isDown(0));
        assertTrue(input.isJoypadAimingAxisApplied());
        assertFalse(CharacterJoypadButtonBinding.Melee.isDown(0));

        // Switching off returns false. Aim stops reading the stick, and RB counts as Melee again.
        assertEquals(false, lua("vpcTriggerOverrides", false, ""));
        assertFalse(CharacterJoypadButtonBinding.Aim.isDown(0));
        assertFalse(input.isJoypadAimingAxisApplied());
        assertTrue(CharacterJoypadButtonBinding.Melee.isDown(0));
        JoypadButton.RB.pressed[0] = false;
        JoypadAxis2d.RightStick.y[0] = 0f;

        // The restored Aim binding is copied as the button it reads again.
        lua("vpcFloorAtkOverride", true, "binding:Aim");
        // LB is the button the restored Aim reads, so ManualFloorAtk, copied from binding:Aim,
        // must read down while LB is held.
        JoypadButton.LB.pressed[0] = true;
        assertTrue(CharacterJoypadButtonBinding.ManualFloorAtk.isDown(0));
        JoypadButton.LB.pressed[0] = false;
        lua("vpcFloorAtkOverride", false, "");
    }

    @Test
    void runAndFloorAttackRebinding() throws Exception {
        // X and B are held throughout, so each spec can be checked against a pressed button: a
        // button spec reads B, and "None" reads up even with both held.
        CharacterJoypadButtonBinding run = CharacterJoypadButtonBinding.Run;
        JoypadButton.X.pressed[0] = true;
        JoypadButton.B.pressed[0] = true;
        assertEquals(true, lua("vpcRunOverride", true, "button:B"));
        assertEquals(JoypadButton.B, run.getJoypadButton());
        lua("vpcRunOverride", true, "None");
        assertFalse(run.isDown(0));
        // An axis1d spec reads down once the trigger value reaches 0.6.
        lua("vpcRunOverride", true, "axis1d:RightTrigger");
        JoypadAxis1d.RightTrigger.values[0] = 0.6f;
        assertTrue(run.isDown(0));
        JoypadAxis1d.RightTrigger.values[0] = 0f;
        // A binding spec copies that binding's button, so Run takes Melee's RB.
        lua("vpcRunOverride", true, "binding:Melee");
        assertEquals(JoypadButton.RB, run.getJoypadButton());
        // An unknown button name leaves the previous binding, RB, in place.
        lua("vpcRunOverride", true, "button:Nope");
        assertEquals(JoypadButton.RB, run.getJoypadButton());
        // Switching off returns false and restores Run's own binding, which reads down here since
        // X and B are still held.
        assertEquals(false, lua("vpcRunOverride", false, null));
        assertTrue(run.isDown(0));

        CharacterJoypadButtonBinding floor = CharacterJoypadButtonBinding.ManualFloorAtk;
        // A LeftStick deflection of x 0.6 and y 1 reads as ManualFloorAtk down.
        assertEquals(true, lua("vpcFloorAtkOverride", true, "axis2d:LeftStick"));
        JoypadAxis2d.LeftStick.x[0] = 0.6f;
        JoypadAxis2d.LeftStick.y[0] = 1f;
        assertTrue(floor.isDown(0));
        // After restore, ManualFloorAtk reads Y again and is up, since Y is not held.
        lua("vpcFloorAtkOverride", false, "");
        assertEquals(JoypadButton.Y, floor.getJoypadButton());
        assertFalse(floor.isDown(0));
        JoypadButton.X.pressed[0] = JoypadButton.B.pressed[0] = false;
        JoypadAxis2d.LeftStick.x[0] = JoypadAxis2d.LeftStick.y[0] = 0f;
    }

    @Test
    void interactDebounce() throws Exception {
        // A is held throughout. Whether interact reads down therefore depends only on the
        // debounce, the loot menu and the input mode.
        IsoPlayer player = new IsoPlayer();
        IsoPlayer.players[0] = player;
        CharacterInputComponent input = new CharacterInputComponent();
        JoypadButton.A.pressed[0] = true;
        lua("vpcContextDebounce", true);
        lua("vpcLootNav", true);
        // A context call with nothing to act on returns false and starts no debounce.
        assertFalse(player.doContext(null));
        assertTrue(input.isInteractButtonDownInternal());
        // A successful context call suppresses the held gamepad interact right after it.
        assertTrue(player.doContext("door"));
        assertFalse(input.isInteractButtonDownInternal());
        // Keyboard mode is not suppressed, so the debounce applies only to gamepad input.
        input.inputMode = CharacterInputMode.KEYBOARD;
        assertTrue(input.isInteractButtonDownInternal());
        input.inputMode = CharacterInputMode.GAMEPAD;
        // After 360 ms the suppression has ended, so the window is shorter than that. Lengthening
        // it past 360 ms breaks this line.
        Thread.sleep(360);
        assertTrue(input.isInteractButtonDownInternal());

        // With the menu shown, a selected row that has items but action -1 suppresses interact.
        // Moving to the empty row lets it through again.
        LootMenu.shown = true;
        LootMenu.rows = rows(-1, "Axe");
        assertFalse(input.isInteractButtonDownInternal());
        LootMenu.rows.selected = 1;
        assertTrue(input.isInteractButtonDownInternal());
        LootMenu.rows.selected = 0;
        // With both toggles off, a successful doContext no longer suppresses interact.
        lua("vpcLootNav", false);
        lua("vpcContextDebounce", false);
        player.doContext("door");
        assertTrue(input.isInteractButtonDownInternal());
        // Both toggles are switched back on before returning, since later tests share the host.
        lua("vpcContextDebounce", true);
        lua("vpcLootNav", true);
        LootMenu.shown = false;
        JoypadButton.A.pressed[0] = false;
    }

    @Test
    void analogThrottleWhileDriving() throws Exception {
        IsoPlayer player = new IsoPlayer();
        IsoPlayer.players[0] = player;
        player.vehicle = new BaseVehicle();
        player.vehicle.driver = player;
        lua("vpcAnalogThrottle", true);
        // Near the ends, 0.96 reads pressed every time and 0.04 never does.
        JoypadAxis1d.RightTrigger.values[0] = 0.96f;
        assertTrue(JoypadManager.isRTPressed(0));
        JoypadAxis1d.RightTrigger.values[0] = 0.04f;
        assertFalse(JoypadManager.isRTPressed(0));

        // At 0.5 the reading changes over time, so it is sampled for 200 ms. With 1000 samples,
        // for example, pressed must fall between 251 and 749.
        JoypadAxis1d.RightTrigger.values[0] = 0.5f;
        int pressed = 0;
        int samples = 0;
        for (long end = System.nanoTime() + 200_000_000L; System.nanoTime() < end; samples++) {
            if (JoypadManager.isRTPressed(0)) pressed++;
        }
        assertTrue(pressed > samples / 4 && pressed < samples * 3 / 4, pressed + " of " + samples);

        // Without the driver the analog path is bypassed: 0.5 reads pressed and 0.3 does not, a
        // fixed threshold between those two values.
        player.vehicle.driver = null;
        assertTrue(JoypadManager.isRTPressed(0));
        JoypadAxis1d.RightTrigger.values[0] = 0.3f;
        assertFalse(JoypadManager.isRTPressed(0));
        player.vehicle.driver = player;
        // With the analog throttle off, 0.3 still reads not pressed.
        lua("vpcAnalogThrottle", false);
        assertFalse(JoypadManager.isRTPressed(0));
        JoypadAxis1d.RightTrigger.values[0] = 0f;
    }

    @Test
    void controllerSettingsAndPadHotkeys() throws Exception {
        // The settings file is a fresh temp file for each start, so every id starts unsaved here.
        assertEquals(true, lua("RalriTorSettings.isAvailable"));
        assertEquals(true, lua("RalriTorSettings.registerToggle", "c.toggle", "Toggle", "General", true, "d"));
        lua("RalriTorSettings.setToggle", "c.toggle", false);
        assertEquals(false, lua("RalriTorSettings.getToggle", "c.toggle"));
        assertEquals(true, lua("RalriTorSettings.registerNumber", "c.number", "Number", "General", 5, 0, 10, 1, ""));
        assertEquals(5f, lua("RalriTorSettings.getNumber", "c.number"));
        // Setting 12 reads back as 10, so numbers are clamped to the range given at registration.
        lua("RalriTorSettings.setNumber", "c.number", 12);
        assertEquals(10f, lua("RalriTorSettings.getNumber", "c.number"));
        assertEquals(true, lua("RalriTorSettings.registerChoice", "c.choice", "Choice", "General", "a,b,c", 1, ""));
        assertEquals(1, lua("RalriTorSettings.getChoice", "c.choice"));
        lua("RalriTorSettings.setChoice", "c.choice", 2);
        assertEquals(2, lua("RalriTorSettings.getChoice", "c.choice"));
        // Setting a value in this run does not count as saved.
        assertEquals(false, lua("RalriTorSettings.hasSaved", "c.choice"));
        assertEquals(false, lua("RalriTorSettings.isSettingsShown"));

        // Pad text round-trips as written. padHeld is true only while the bound RB is actually
        // held.
        assertEquals(true, lua("RalriTorSettings.registerPadBind", "c.pad", "Pad", "General", "LB+A", ""));
        assertEquals("LB+A", lua("RalriTorSettings.getPadText", "c.pad"));
        assertEquals(true, lua("RalriTorSettings.setPadText", "c.pad", "RB"));
        assertEquals("RB", lua("RalriTorSettings.getPadText", "c.pad"));
        assertEquals(false, lua("RalriTorSettings.padHeld", "c.pad"));
        JoypadButton.RB.pressed[0] = true;
        assertEquals(true, lua("RalriTorSettings.padHeld", "c.pad"));
        JoypadButton.RB.pressed[0] = false;
        // An unknown id gives an empty string rather than null.
        assertEquals("", lua("RalriTorSettings.getPadText", "c.unknown"));
    }

    @Test
    void controllerSubtabsInstalledOnce() throws Exception {
        // The list is split on commas with spaces trimmed. Each name becomes a subtab holding the
        // one page of the same name.
        java.lang.reflect.Field field = SettingsPages.class.getField("SUBTABS");
        assertEquals(true, lua("RalriTorSettings.registerSubtabs", "Controller", "General, Camera"));
        Map<?, ?> tabs = (Map<?, ?>) field.get(null);
        assertEquals(List.of(new SettingsPages.Subtab("General", List.of("General")),
                new SettingsPages.Subtab("Camera", List.of("Camera"))), tabs.get("Controller"));
        // A second registration still returns true, and SUBTABS keeps the same map instance.
        assertEquals(true, lua("RalriTorSettings.registerSubtabs", "Controller", "Other"));
        assertSame(tabs, field.get(null));
    }

    @Test
    void gameSpeedKeeper() throws Exception {
        // Each player update runs the stub's own update once and then applies the kept user speed,
        // here speed 3 with multiplier 20.
        IsoPlayer player = new IsoPlayer();
        SpeedControls speed = UIManager.speedControls;
        lua("AlreVelSpeed.setUserSpeed", 3, 20);
        player.update();
        assertEquals(1, player.updates);
        assertEquals(3, speed.speed);
        assertEquals(20f, GameTime.instance.multiplier);

        // While blocked, the update forces speed 1 and multiplier 1.
        lua("AlreVelSpeed.setBlocked", true);
        player.update();
        assertEquals(1, speed.speed);
        assertEquals(1f, GameTime.instance.multiplier);
        lua("AlreVelSpeed.setBlocked", false);

        // As a network client the kept speed is not applied, so speed stays at 1.
        GameClient.client = true;
        player.update();
        assertEquals(1, speed.speed);
        GameClient.client = false;

        // A player that just moved resets the kept user speed to 1.
        player.justMoved = true;
        player.update();
        assertEquals(1, lua("AlreVelSpeed.getUserSpeed"));
        player.justMoved = false;

        // Clicking the button records speed 3 and multiplier 20 as the user's choice.
        speed.ButtonClicked("Fast Forward x 2");
        assertEquals(3, lua("AlreVelSpeed.getUserSpeed"));
        assertEquals(20f, lua("AlreVelSpeed.getUserMultiplier"));
        // With user speed 2 the icon states report "Fast Forward x 1". Disabling the keeper leaves
        // the stub's own "Fast Forward x 2".
        lua("AlreVelSpeed.setUserSpeed", 2, 5);
        speed.SetCorrectIconStates();
        assertEquals("Fast Forward x 1", speed.clicked);
        lua("AlreVelSpeed.setEnabled", false);
        speed.SetCorrectIconStates();
        assertEquals("Fast Forward x 2", speed.clicked);
        lua("AlreVelSpeed.setEnabled", true);
        // reset puts the game speed back to 1.
        lua("AlreVelSpeed.reset");
        assertEquals(1, speed.speed);
    }

    @Test
    void handsCompatibilityDropsOnlyThisModsId() {
        // Only "ProjectAlreVel" is removed, and other entries stay in the list's order.
        ChooseGameInfo.Mod hands = new ChooseGameInfo.Mod();
        hands.setIncompatible(new ArrayList<>(List.of("ProjectAlreVel", "Other")));
        assertEquals(List.of("Other"), hands.incompatible);
    }

    @Test
    void serverModListWhileConnected() {
        // Without a connection, loading mods does not add ProjectAlreVel.
        ZomboidFileSystem.loadMods("client");
        assertFalse(ZomboidFileSystem.loaded.contains("ProjectAlreVel"));
        // While connected, ProjectAlreVel is appended to the server list and is the only mod
        // loaded.
        GameClient.connection = "server";
        GameClient.serverMods = new ArrayList<>(List.of("Other"));
        ZomboidFileSystem.loadMods("client");
        assertEquals(List.of("Other", "ProjectAlreVel"), GameClient.serverMods);
        assertEquals(List.of("ProjectAlreVel"), ZomboidFileSystem.loaded);
        // A second load does not add it twice, and the client's active mod list holds it.
        ZomboidFileSystem.loadMods("client");
        assertEquals(List.of("Other", "ProjectAlreVel"), GameClient.serverMods);
        assertEquals(List.of("ProjectAlreVel"), ActiveMods.getById("client").getMods());
        GameClient.connection = null;
    }

    @Test
    void safehouseFlagsStayTrueOutsideAServer() {
        // Outside a server, both safehouse flags are true and the object is stored in the table.
        KahluaTable env = new KahluaTable();
        ISWorldObjectContextMenuLogic.fetch(env, "crate");
        assertEquals(true, env.rawget("safehouseAllowInteract"));
        assertEquals(true, env.rawget("safehouseAllowLoot"));
        assertEquals("crate", env.rawget("object"));

        // As a client, both flags read false.
        GameClient.client = true;
        ISWorldObjectContextMenuLogic.fetch(env, "crate");
        GameClient.client = false;
        assertEquals(false, env.rawget("safehouseAllowInteract"));
        assertEquals(false, env.rawget("safehouseAllowLoot"));
    }

    @Test
    void nullTextureNameIsSkipped() {
        // A null name returns null before lookup, while a real name still reaches the loader.
        assertNull(Texture.trygetTexture(null));
        assertEquals("a.png", Texture.trygetTexture("a.png").name);
    }
}

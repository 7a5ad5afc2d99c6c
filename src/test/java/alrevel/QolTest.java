/*
 * Starts the combined package and drives the AlreVel Lua calls against static Viewpoint state.
 * That state covers cursor and view flags, the loot menu and hint, FOV and camera distances,
 * settings and subtabs, camera feel, strafing and loot containers. Many tests also call patched
 * Viewpoint methods directly, such as Beats, Follow, Panini, Locomotion, CameraRig, LootTargets,
 * LootPanel and Core.doZoomScroll, to show that a QOL toggle changes their results. All of this
 * state is static and shared within the host, so each test undoes what it set.
 */
package alrevel;

import static alrevel.Host.lua;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import viewpoint.FP;
import viewpoint.camera.Beats;
import viewpoint.camera.CameraRig;
import viewpoint.camera.CameraSettings;
import viewpoint.camera.CameraStep;
import viewpoint.camera.Follow;
import viewpoint.core.View;
import viewpoint.input.Controls;
import viewpoint.input.Locomotion;
import viewpoint.input.Look;
import viewpoint.interact.LootMenu;
import viewpoint.interact.LootPanel;
import viewpoint.interact.LootRows;
import viewpoint.interact.LootTargets;
import viewpoint.platform.SettingsPages;
import viewpoint.platform.SettingsWindow;
import viewpoint.render.Panini;
import zombie.core.Core;

/** The QOL calls and the Viewpoint patches, in the combined mod. */
class QolTest {

    @BeforeAll
    static void start() throws Exception {
        Host.start("alrevel");
    }

    @Test
    void versionGateOnThePinnedRelease() throws Exception {
        // Both gates must give the same answers, so the QOL and controller packages pin the same
        // release.
        for (String gate : List.of("AlreVelVersion", "RalriTorVersion")) {
            assertEquals(true, lua(gate + ".isSupported"));
            assertEquals("0.1.6.1", lua(gate + ".getVersion"));
            assertEquals("0.1.6.1", lua(gate + ".getSupported"));
            assertEquals(true, lua(gate + ".isRelease"));
            assertEquals("2026-01-01", lua(gate + ".getDate"));
        }
    }

    @Test
    void cursorModeAndViewState() throws Exception {
        // Unlocking keeps cursorBeforePause as it was.
        FP.cursorBeforePause = true;
        lua("AlreVel.unlockMouse");
        assertTrue(FP.cursorMode);
        assertFalse(Look.wantCapture);
        assertTrue(FP.cursorBeforePause);
        assertEquals(true, lua("AlreVel.isCursorMode"));
        // Locking clears cursor mode and cursorBeforePause and asks for mouse capture again.
        lua("AlreVel.lockMouse");
        assertFalse(FP.cursorMode);
        assertTrue(Look.wantCapture);
        assertFalse(FP.cursorBeforePause);
        View.enabled = true;
        assertEquals(true, lua("AlreVel.isViewpointActive"));
        View.enabled = false;
        assertEquals(false, lua("AlreVel.isViewpointActive"));
        assertEquals(true, lua("AlreVel.isAvailable"));
    }

    @Test
    void lootMenuReadsTheSelectedRow() throws Exception {
        // Two rows: one with two items and one empty. Index 2 is therefore out of range.
        LootRows rows = new LootRows();
        LootRows.Row full = new LootRows.Row();
        full.items.addAll(List.of("Axe", "Nails"));
        rows.rows.addAll(List.of(full, new LootRows.Row()));
        LootMenu.rows = rows;
        LootMenu.shown = true;
        LootMenu.loot = true;
        LootMenu.lockedOn = true;
        assertEquals(true, lua("AlreVel.isLootShown"));
        assertEquals(true, lua("AlreVel.isLootLocked"));
        rows.selected = 0;
        // The targeted item is the first item of the selected row, and the count is that row's
        // item count.
        assertEquals("Axe", lua("AlreVel.getTargetedItem"));
        assertEquals(2, lua("AlreVel.getTargetedItemCount"));
        rows.selected = 1;
        assertNull(lua("AlreVel.getTargetedItem"));
        assertEquals(0, lua("AlreVel.getTargetedItemCount"));
        // An out-of-range selection gives null and 0 rather than throwing.
        rows.selected = 2;
        assertNull(lua("AlreVel.getTargetedItem"));
        assertEquals(0, lua("AlreVel.getTargetedItemCount"));
        // The loot flag is needed as well: the menu is still shown but no longer counts once loot
        // is false.
        LootMenu.loot = false;
        assertEquals(false, lua("AlreVel.isLootShown"));
    }

    @Test
    void lootHintSuffixIsAppendedReplacedAndRemoved() throws Exception {
        // The suffix is joined to the hint with two spaces.
        LootPanel.hint = "Take";
        lua("AlreVel.setLootHintSuffix", "[x3]");
        assertEquals("Take  [x3]", LootPanel.hint);
        assertEquals("[x3]", lua("vpcQolHintSuffix"));
        // A new suffix replaces the old one instead of stacking.
        lua("AlreVel.setLootHintSuffix", "[x4]");
        assertEquals("Take  [x4]", LootPanel.hint);
        // An empty suffix removes it, and the stored suffix goes back to null.
        lua("AlreVel.setLootHintSuffix", "");
        assertEquals("Take", LootPanel.hint);
        assertNull(lua("vpcQolHintSuffix"));
    }

    @Test
    void fovActsOnTheCurrentModesSettingWithinRange() throws Exception {
        // In first person, 150 is clamped to 140 and a zoom of -200 stops at 30, so the range is
        // 30 to 140.
        lua("AlreVelZoom.setThirdPerson", false);
        lua("AlreVel.setFov", 150);
        assertEquals(140f, View.FOV.get());
        assertEquals(30f, lua("AlreVel.zoom", -200));
        // Reset gives 103, and a step of 10 gives 113.
        lua("AlreVel.resetFov");
        assertEquals(103f, lua("AlreVel.getFov"));
        assertEquals(113f, lua("AlreVelZoom.zoomFov", 10));

        // In third person, 20 is clamped up to 30. After reset a step of 5 gives 65, so the
        // third-person reset value is 60.
        lua("AlreVelZoom.setThirdPerson", true);
        assertTrue(View.thirdPerson);
        lua("AlreVel.setFov", 20);
        assertEquals(30f, View.THIRD_PERSON_FOV.get());
        lua("AlreVel.resetFov");
        assertEquals(65f, lua("AlreVelZoom.zoomFov", 5));
        // The first-person FOV keeps its 113, so third-person changes leave it alone.
        assertEquals(113f, View.FOV.get());
        lua("AlreVelZoom.setThirdPerson", false);
    }

    @Test
    void qolSettingsOfEachKind() throws Exception {
        assertEquals(true, lua("AlreVelSettings.isAvailable"));
        assertEquals(true, lua("AlreVelSettings.registerToggle", "qol.toggle", "QOL", "General", true, "A toggle"));
        assertEquals(true, lua("AlreVelSettings.getToggle", "qol.toggle"));
        lua("AlreVelSettings.setToggle", "qol.toggle", false);
        assertEquals(false, lua("AlreVelSettings.getToggle", "qol.toggle"));

        // Values come back as floats, so 6.5 is kept exactly.
        assertEquals(true, lua("AlreVelSettings.registerNumber", "qol.number", "QOL", "Zoom", 0, 10, 0.5, 4, ""));
        assertEquals(4f, lua("AlreVelSettings.getNumber", "qol.number"));
        lua("AlreVelSettings.setNumber", "qol.number", 6.5);
        assertEquals(6.5f, lua("AlreVelSettings.getNumber", "qol.number"));
        // An unknown id reads 0 rather than null.
        assertEquals(0f, lua("AlreVelSettings.getNumber", "qol.unknown"));

        assertEquals(true, lua("AlreVelSettings.registerKey", "qol.key", "QOL", "Hotkeys", 30, "A key"));
        assertEquals(30, lua("AlreVelSettings.getKeyCode", "qol.key"));
        // Nothing is held, so the held-key list is empty.
        assertArrayEquals(new int[0], (int[]) lua("AlreVelSettings.getHeldKeys", "qol.key"));
        // Key 0 unbinds, and binding again takes the new code.
        lua("AlreVelSettings.setKey", "qol.key", 0);
        assertEquals(0, lua("AlreVelSettings.getKeyCode", "qol.key"));
        lua("AlreVelSettings.setKey", "qol.key", 44);
        assertEquals(44, lua("AlreVelSettings.getKeyCode", "qol.key"));
        // A key can be registered unbound with code 0.
        assertEquals(true, lua("AlreVelSettings.registerKey", "qol.unbound", "QOL", "Hotkeys", 0, ""));
        assertEquals(0, lua("AlreVelSettings.getKeyCode", "qol.unbound"));

        SettingsWindow.open = true;
        assertEquals(true, lua("AlreVelSettings.isSettingsShown"));
        SettingsWindow.open = false;
        assertEquals(true, lua("AlreVelSettings.retryBridgeInit"));
    }

    @Test
    void qolSubtabsAreAddedOnce() throws Exception {
        // The map is read before ensure so its replacement can be detected.
        java.lang.reflect.Field field = SettingsPages.class.getField("SUBTABS");
        Object before = field.get(null);
        assertEquals(true, lua("AlreVelTabs.ensure"));
        Map<?, ?> after = (Map<?, ?>) field.get(null);
        // The first ensure installs a new map that keeps the existing "Camera" key.
        assertNotSame(before, after);
        assertTrue(after.containsKey("Camera"));
        // The QOL subtab Camera holds the Zoom page. Every other subtab holds the page of its own
        // name.
        assertEquals(List.of(new SettingsPages.Subtab("General", List.of("General")),
                new SettingsPages.Subtab("Mouse", List.of("Mouse")), new SettingsPages.Subtab("Camera", List.of("Zoom")),
                new SettingsPages.Subtab("Loot", List.of("Loot")), new SettingsPages.Subtab("Keys", List.of("Hotkeys")),
                new SettingsPages.Subtab("Movement", List.of("Movement"))), after.get("QOL"));
        // A second ensure leaves the map as it is.
        assertEquals(true, lua("AlreVelTabs.ensure"));
        assertSame(after, field.get(null));
    }

    @Test
    void cameraFeelIsClampedAndMarksTheWindowEdited() throws Exception {
        int edits = SettingsWindow.edits;
        // Motion is clamped to 0 to 3: 7 becomes 3 and -1 becomes 0.
        lua("AlreVelCamera.setMotion", 7);
        assertEquals(3, CameraSettings.MOTION.get());
        lua("AlreVelCamera.setMotion", -1);
        assertEquals(0, lua("AlreVelCamera.getMotion"));
        lua("AlreVelCamera.setAutoSwap", false);
        assertFalse(CameraSettings.AUTO_SWAP.get());
        assertEquals(false, lua("AlreVelCamera.isAutoSwap"));
        // Three setter calls, three edits: each setter marks the window edited once.
        assertEquals(edits + 3, SettingsWindow.edits);
    }

    @Test
    void thirdPersonCameraDistances() throws Exception {
        // Calling setThirdPerson twice is harmless.
        lua("AlreVelZoom.setThirdPerson", true);
        lua("AlreVelZoom.setThirdPerson", true);
        assertEquals(true, lua("AlreVelZoom.isThirdPerson"));
        int edits = SettingsWindow.edits;
        // The plain setter counts an edit. The Quiet variant stores the value without one.
        lua("AlreVelZoom.setDistance", 1.5);
        assertEquals(1.5f, CameraSettings.DISTANCE.get());
        lua("AlreVelZoom.setDistanceQuiet", 2);
        assertEquals(2f, lua("AlreVelZoom.getDistance"));
        assertEquals(edits + 1, SettingsWindow.edits);
        assertEquals(0.05f, lua("AlreVelZoom.getDistanceStep"));
        assertEquals(3f, lua("AlreVelZoom.getDistanceMax"));
        assertEquals(0.85f, lua("AlreVelZoom.getDistanceFallback"));
        // 0.93 lands on 0.95, a multiple of the 0.05 step.
        assertEquals(0.95f, (float) lua("AlreVelZoom.snapDistance", 0.93), 1e-5f);

        // The vehicle distance follows the same rule: quiet adds no edit, and the plain setter
        // adds one.
        lua("AlreVelZoom.setVehicleDistanceQuiet", 1);
        assertEquals(edits + 1, SettingsWindow.edits);
        lua("AlreVelZoom.setVehicleDistance", 3.5);
        assertEquals(3.5f, CameraSettings.VEHICLE_DISTANCE.get());
        assertEquals(4f, lua("AlreVelZoom.getVehicleDistanceMax"));
        assertEquals(0.25f, lua("AlreVelZoom.getVehicleDistanceMin"));
        assertEquals(edits + 2, SettingsWindow.edits);

        // Forced edits just now: an FOV step is throttled, a later one is not.
        lua("AlreVelZoom.zoomFov", 1);
        assertEquals(edits + 2, SettingsWindow.edits);
        // The 320 ms sleep must outlast the throttle window. If it does not, the second step is
        // dropped too.
        Thread.sleep(320);
        lua("AlreVelZoom.zoomFov", 1);
        assertEquals(edits + 3, SettingsWindow.edits);
        lua("AlreVelZoom.setThirdPerson", false);
    }

    @Test
    void beatsAreSkippedAndClearedWhileDisabled() throws Exception {
        lua("AlreVelCamera.isAvailable");
        Beats.Player beats = new Beats.Player();
        beats.playing = "hit";
        beats.row = new float[] {1f, 2f, 3f};
        // While enabled, the update yields a quarter of each row value here: 1, 2 and 3 give 0.25,
        // 0.5 and 0.75.
        beats.update();
        assertArrayEquals(new float[] {0.25f, 0.5f, 0.75f}, beats.values);
        // With beats disabled, one update clears playing, weight, values and row alike.
        lua("AlreVelCamera.setBeatsDisabled", true);
        beats.update();
        assertNull(beats.playing);
        assertEquals(0f, beats.weight);
        assertArrayEquals(new float[3], beats.values);
        assertArrayEquals(new float[3], beats.row);
        lua("AlreVelCamera.setBeatsDisabled", false);
    }

    @Test
    void classicCameraHasNoFollowLag() throws Exception {
        // The classic camera zeroes all three lags, so their sum is 0.
        lua("AlreVelCamera.setClassicActive", true);
        assertEquals(0f, Follow.lagH() + Follow.lagX() + Follow.lagY());
        lua("AlreVelCamera.setClassicActive", false);
        // With classic off, lagX is back at 0.2.
        assertEquals(0.2f, Follow.lagX());
    }

    @Test
    void paniniOnlyInFirstPerson() throws Exception {
        // With first-person-only on, third person gives a strength of 0 and first person gives
        // 0.5.
        lua("AlreVelCamera.setPaniniFirstPersonOnly", true);
        lua("AlreVelZoom.setThirdPerson", true);
        assertEquals(0f, Panini.strength());
        lua("AlreVelZoom.setThirdPerson", false);
        assertEquals(0.5f, Panini.strength());
        lua("AlreVelCamera.setPaniniFirstPersonOnly", false);
    }

    @Test
    void strafeOverrideInTheOrbitModel() throws Exception {
        // Model 1 orbits until strafing is enabled. With strafing on, an input of 2 gives dir 1
        // and orbits turns false.
        Controls.MODEL.set(1);
        assertTrue(Controls.orbits(null));
        lua("AlreVelStrafe.setEnabled", true);
        Locomotion.update(2, false, 1f);
        assertEquals(1, Locomotion.dir);
        assertFalse(Controls.orbits(null));
        // In model 0 the override does not apply, and dir stays 2.
        Controls.MODEL.set(0);
        Locomotion.update(2, false, 1f);
        assertEquals(2, Locomotion.dir);
        lua("AlreVelStrafe.setEnabled", false);

        lua("AlreVelZoom.setThirdPerson", true);
        // With normal pace on in third person, strafing needs its second argument to be true. With
        // it off, strafing is true either way.
        lua("AlreVelStrafe.setNormalPace", true);
        assertFalse(Controls.strafing(1f, false));
        assertTrue(Controls.strafing(1f, true));
        lua("AlreVelStrafe.setNormalPace", false);
        assertTrue(Controls.strafing(1f, false));
        lua("AlreVelZoom.setThirdPerson", false);
    }

    @Test
    void visualDistanceAndLimitSnap() throws Exception {
        CameraStep step = new CameraStep();
        lua("AlreVelZoom.setVisualDistance", 2.5);
        step.settings();
        assertEquals(2.5f, step.farther);
        lua("AlreVelZoom.setVisualDistance", 0);
        step.settings();
        assertEquals(CameraSettings.DISTANCE.get(), step.farther);

        CameraRig rig = new CameraRig();
        rig.hold = 3f;
        // While hold is set, limit returns 0.
        assertEquals(0f, rig.limit(2f));
        // After zoom activity, limit passes 2 through, stores it and clears hold.
        lua("AlreVelZoom.noteZoomActivity");
        assertEquals(2f, rig.limit(2f));
        assertEquals(2f, rig.limit);
        assertEquals(0f, rig.hold);
    }

    @Test
    void virtualLootContainers() throws Exception {
        // While active, aiming replaces the real shelf list with the virtual containers, in the
        // order they were added.
        lua("AlreVelContainers.begin");
        lua("AlreVelContainers.addContainer", "crate");
        lua("AlreVelContainers.addContainer", "bag");
        lua("AlreVelContainers.setActive", true);
        LootTargets.Target aimed = LootTargets.aimed(null, List.of("shelf"), null);
        assertEquals(List.of("crate", "bag"), aimed.containers);
        // Two separately aimed targets are not the same until set on the other also gives it the
        // virtual containers.
        LootTargets.Target other = LootTargets.aimed(null, List.of("shelf"), null);
        assertFalse(aimed.same(other));
        other.set("shelf");
        assertEquals(List.of("crate", "bag"), other.containers);
        assertTrue(aimed.same(other));
        // Clearing brings back the real container list.
        lua("AlreVelContainers.clear");
        assertEquals(List.of("shelf"), LootTargets.aimed(null, List.of("shelf"), null).containers);
    }

    @Test
    void lootPanelGrowsByTheHintsExtraLines() throws Exception {
        // A three-line hint has two extra lines: 100 + 2 × 20 = 140 with the last argument at 0.6,
        // while at 0.5 it stays 100.
        LootPanel.hint = "Take\nDrop\nOpen";
        assertEquals(100 + 2 * 20, LootPanel.rounded(0, 0, 0, 100, 0, 0, 0, 0, 0.6f));
        assertEquals(100, LootPanel.rounded(0, 0, 0, 100, 0, 0, 0, 0, 0.5f));
        LootPanel.hint = "";
    }

    @Test
    void zeroZoomScrollIsSkippedWhileTheViewIsActive() throws Exception {
        // The scroll log is cleared so that only this test's calls are compared.
        Core.zoomScrolls.clear();
        View.enabled = true;
        // While the view is active a zero scroll is dropped and a nonzero one passes. Once the
        // view is off, zero passes, which gives [1, 0].
        Core.doZoomScroll(0);
        Core.doZoomScroll(1);
        View.enabled = false;
        Core.doZoomScroll(0);
        assertEquals(List.of(1, 0), Core.zoomScrolls);
    }
}

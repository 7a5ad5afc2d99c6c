package alrevel;

import static alrevel.Host.lua;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import viewpoint.camera.Follow;

/** On a Viewpoint release other than the pinned one, every gated feature stays inert. */
class VersionGateTest {

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("viewpoint.version", "0.1.7.0");
        Host.start("alrevel");
    }

    @Test
    void anotherVersionLeavesFeaturesInert() throws Exception {
        assertEquals(false, lua("AlreVelVersion.isSupported"));
        assertEquals(false, lua("RalriTorVersion.isSupported"));
        assertEquals("0.1.7.0", lua("AlreVelVersion.getVersion"));
        assertEquals("0.1.6.1", lua("RalriTorVersion.getSupported"));

        lua("AlreVelCamera.setClassicActive", true);
        // 0.3 is Follow's starting lag, so the expectation is that the classic-camera call changed
        // nothing.
        assertEquals(0.3f, Follow.lagH());
        assertEquals(false, lua("AlreVelTabs.ensure"));
        assertEquals(false, lua("AlreVelSettings.registerToggle", "qol.t", "QOL", "General", true, ""));
        assertEquals(false, lua("AlreVelZoom.isAvailable"));
    }
}

/*
 * At load time this prints a banner, initializes AlreVelBridge, and exposes the Lua annotations of
 * three ralritor classes. It then hands control to ralritor.Main with the same arguments.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Exposer;

import ralritor.ControllerSettings;
import ralritor.ControllerVersion;
import ralritor.RalriTor;

// Entry point. Exposer publishes the @LuaMethod annotations on the listed classes to Lua.
public class Main {
    public static void main(String[] args) {
        System.out.println("[ProjectAlreVelLegacy] Combined Java bridge loaded.");
        AlreVelBridge.init();
        expose(RalriTor.class);
        expose(ControllerSettings.class);
        expose(ControllerVersion.class);
        ralritor.Main.main(args);
    }

    /**
     * Each class is exposed in its own try, so a failure on one is only logged. The other classes
     * are still exposed and ralritor.Main still runs.
     */
    private static void expose(Class<?> clazz) {
        try {
            Exposer.exposeClass(clazz);
        } catch (Throwable e) {
            System.out.println("[ProjectAlreVelLegacy] Failed to expose " + clazz.getName() + ": " + e);
        }
    }
}

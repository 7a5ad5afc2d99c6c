package alrevel;

import java.nio.file.Files;

import me.zed_0xff.zombie_buddy.ExampleHost;
import me.zed_0xff.zombie_buddy.Exposer;

/** Starts a mod package in the example host, with a fresh settings file, and calls Lua by name. */
final class Host {
    private Host() {
    }

    static void start(String pkg) throws Exception {
        System.setProperty("viewpoint.settings", Files.createTempFile("viewpoint", ".properties").toString());
        ExampleHost.main(new String[] {pkg});
    }

    static Object lua(String name, Object... args) throws Exception {
        return Exposer.call(name, args);
    }
}

/*
 * Starts a mod package in the example host with its own temp settings file, named by the
 * viewpoint.settings property, and captures standard output while it starts. Lua calls are
 * forwarded by name to Exposer.call.
 */
package alrevel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import me.zed_0xff.zombie_buddy.ExampleHost;
import me.zed_0xff.zombie_buddy.Exposer;

/** Starts a mod package in the example host, with a fresh settings file, and calls Lua by name. */
final class Host {
    private Host() {
    }

    /** Starts the package and gives back what the start printed. */
    static String start(String pkg) throws Exception {
        // Each start gets a new empty file, so values saved by earlier runs never carry over.
        System.setProperty("viewpoint.settings", Files.createTempFile("viewpoint", ".properties").toString());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ExampleHost.main(new String[] {pkg});
        } finally {
            // Restored in finally so a failing start never leaves stdout redirected. The captured
            // text is echoed so it still shows in test output.
            System.setOut(out);
            out.print(printed);
        }
        return printed.toString();
    }

    static Object lua(String name, Object... args) throws Exception {
        return Exposer.call(name, args);
    }
}

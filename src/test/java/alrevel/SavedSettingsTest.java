/*
 * Checks that settings saved in one run come back as the values of the same registrations in the
 * next run. The test starts this class's main several times in fresh JVMs that share one temporary
 * properties file. Each run registers the settings with their defaults, then unbinds, changes or
 * leaves them as they are, and prints the current values for the test to match.
 */
package alrevel;

import static alrevel.Host.lua;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import me.zed_0xff.zombie_buddy.ExampleHost;

/** Values saved in one run, an unbound key too, seed the same registrations in the next run. */
class SavedSettingsTest {

    /** One run of the combined mod: registers with defaults, optionally changes and saves, prints the values. */
    public static void main(String[] args) throws Exception {
        System.setProperty("viewpoint.settings", args[0]);
        ExampleHost.main(new String[] {"alrevel"});
        lua("AlreVelSettings.registerToggle", "qol.toggle", "QOL", "General", true, "");
        lua("AlreVelSettings.registerNumber", "qol.number", "QOL", "Zoom", 0, 10, 0.5, 1, "");
        lua("AlreVelSettings.registerKey", "qol.key", "QOL", "Hotkeys", 30, "");
        lua("RalriTorSettings.registerToggle", "c.toggle", "Toggle", "General", true, "");
        lua("RalriTorSettings.registerNumber", "c.number", "Number", "General", 5, 0, 10, 1, "");
        lua("RalriTorSettings.registerChoice", "c.choice", "Choice", "General", "a,b,c", 0, "");
        lua("RalriTorSettings.registerPadBind", "c.pad", "Pad", "General", "A", "");
        // The second argument picks the mode: "unbind" clears the key and the pad binding, any
        // other value changes all seven settings, and no value only registers, so the printed line
        // shows what the file seeded.
        if (args.length > 1 && args[1].equals("unbind")) {
            lua("AlreVelSettings.setKey", "qol.key", 0);
            lua("RalriTorSettings.setPadText", "c.pad", null);
            // Only AlreVelSettings.save runs here, yet the test expects the next run to print the
            // pad binding empty, so this save must persist the RalriTor value as well.
            lua("AlreVelSettings.save");
        } else if (args.length > 1) {
            lua("AlreVelSettings.setToggle", "qol.toggle", false);
            lua("AlreVelSettings.setNumber", "qol.number", 7);
            lua("AlreVelSettings.setKey", "qol.key", 44);
            lua("RalriTorSettings.setToggle", "c.toggle", false);
            lua("RalriTorSettings.setNumber", "c.number", 8);
            lua("RalriTorSettings.setChoice", "c.choice", 2);
            lua("RalriTorSettings.setPadText", "c.pad", "LB+B");
            lua("AlreVelSettings.save");
            lua("RalriTorSettings.save");
        }
        // An unbound pad prints as an empty field, which is the double space before hasSaved in
        // the unbound expectation.
        System.out.println("values: " + lua("AlreVelSettings.getToggle", "qol.toggle") + " "
                + lua("AlreVelSettings.getNumber", "qol.number") + " " + lua("AlreVelSettings.getKeyCode", "qol.key") + " "
                + lua("RalriTorSettings.getToggle", "c.toggle") + " " + lua("RalriTorSettings.getNumber", "c.number") + " "
                + lua("RalriTorSettings.getChoice", "c.choice") + " " + lua("RalriTorSettings.getPadText", "c.pad") + " "
                + lua("RalriTorSettings.hasSaved", "c.pad"));
    }

    /**
     * Starts this class's main in a new JVM, using the current java command (or "java" when it is
     * unknown) and the same classpath, so each run begins with fresh static state such as
     * Exposer's tables. The output is read to the end before waiting, and the exit code is
     * ignored: a failed run shows up as a missing values line, with its output as the assertion
     * message.
     */
    private static String run(String... args) throws Exception {
        ProcessBuilder child = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
                "-cp", System.getProperty("java.class.path"), SavedSettingsTest.class.getName());
        child.command().addAll(java.util.List.of(args));
        Process process = child.redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    @Test
    void savedValuesSeedTheNextRun() throws Exception {
        // The file starts empty, so the first run registers with the defaults before it changes
        // them.
        Path file = Files.createTempFile("viewpoint", ".properties");
        String first = run(file.toString(), "change");
        // hasSaved is false in the run that saved and true in the next one, whose registrations
        // find the values in the file.
        assertTrue(first.contains("values: false 7.0 44 false 8.0 2 LB+B false"), first);
        String next = run(file.toString());
        assertTrue(next.contains("values: false 7.0 44 false 8.0 2 LB+B true"), next);
        run(file.toString(), "unbind");
        String unbound = run(file.toString());
        assertTrue(unbound.contains("values: false 7.0 0 false 8.0 2  true"), unbound);
    }
}

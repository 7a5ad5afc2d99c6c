// Stand-in (Viewpoint): the live settings. Every setting is kept by id; save() writes each one's text over
// what the properties file held (system property viewpoint.settings, by default in the temp folder), which
// saved(id) reads back in a later run.
package viewpoint.platform;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class LiveSettings {
    static final Map<String, Setting> ALL = new ConcurrentHashMap<>();
    private static Properties saved;

    private static Path file() {
        return Path.of(System.getProperty("viewpoint.settings",
                Path.of(System.getProperty("java.io.tmpdir"), "viewpoint-settings.properties").toString()));
    }

    public abstract static class Setting {
        public String description = "";

        Setting(String id) {
            ALL.put(id, this);
        }

        /** Takes a saved text back. */
        abstract void read(String text);

        abstract String text();

        public void describe(String description) {
            this.description = description;
        }
    }

    public static class Toggle extends Setting {
        private boolean value;

        Toggle(String id, boolean value) {
            super(id);
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }

        void read(String text) {
            set(Boolean.parseBoolean(text));
        }

        String text() {
            return String.valueOf(value);
        }
    }

    public static class Number extends Setting {
        public final float min;
        public final float max;
        public final float step;
        public final float fallback;
        private float value;

        Number(String id, float min, float max, float step, float fallback) {
            super(id);
            this.min = min;
            this.max = max;
            this.step = step;
            this.fallback = fallback;
            this.value = fallback;
        }

        public float get() {
            return value;
        }

        public void set(float value) {
            this.value = Math.max(min, Math.min(max, value));
        }

        void read(String text) {
            set(Float.parseFloat(text));
        }

        String text() {
            return String.valueOf(value);
        }
    }

    public static class Choice extends Setting {
        public final String[] options;
        private int value;

        Choice(String id, String[] options, int value) {
            super(id);
            this.options = options;
            set(value);
        }

        public int get() {
            return value;
        }

        public void set(int value) {
            this.value = Math.max(0, Math.min(options.length - 1, value));
        }

        void read(String text) {
            set(Integer.parseInt(text));
        }

        String text() {
            return String.valueOf(value);
        }
    }

    public static Toggle toggle(String id, String page, String group, boolean def) {
        return new Toggle(id, def);
    }

    public static Number number(String id, String page, String group, float min, float max, float step, float def) {
        return new Number(id, min, max, step, def);
    }

    public static Choice choice(String id, String page, String group, String[] options, int def) {
        return new Choice(id, options, def);
    }

    static Setting find(String id) {
        return ALL.get(id);
    }

    /** What the file held when first read. */
    private static Properties savedFile() {
        if (saved == null) {
            saved = new Properties();
            try (InputStream in = new FileInputStream(file().toFile())) {
                saved.load(in);
            } catch (IOException none) {
                // nothing saved yet
            }
        }
        return saved;
    }

    static synchronized String saved(String id) {
        return savedFile().getProperty(id);
    }

    static synchronized void save() {
        Properties out = new Properties();
        out.putAll(savedFile());
        ALL.forEach((id, setting) -> out.setProperty(id, setting.text()));
        try (OutputStream os = new FileOutputStream(file().toFile())) {
            out.store(os, "Viewpoint live settings");
        } catch (IOException e) {
            System.out.println("[Viewpoint] settings not saved: " + e);
        }
    }
}

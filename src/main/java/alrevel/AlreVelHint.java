package alrevel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Measures the loot-panel hint: its extra line count (from {@code LootPanel.hint}) and the height of one line in
 * the panel's {@code FONT}.
 */
public final class AlreVelHint {

    private static boolean initialized;
    private static Field hintField;
    private static Field fontField;
    private static Object textManager;
    private static Method getFontHeight;

    /** Cached line height of {@link #fontField}; kept once computed. */
    private static volatile int cachedLineHeight = -1;
    /** Cached hint line count, invalidated by {@link String} identity. */
    private static String cachedHint;
    /**
     * Only meaningful while cachedHint matches the current hint.
     */
    private static int cachedHintLines;

    /**
     * Any failure nulls all four handles, so extraHintLines returns 0 and lineHeight returns 20.
     */
    private static synchronized void init() {
        if (initialized) return;
        initialized = true;
        try {
            Class<?> panelClass = Class.forName("viewpoint.interact.LootPanel");
            hintField = panelClass.getDeclaredField("hint");
            hintField.setAccessible(true);
            fontField = panelClass.getDeclaredField("FONT");
            fontField.setAccessible(true);
            Class<?> textManagerClass = Class.forName("zombie.ui.TextManager");
            textManager = textManagerClass.getField("instance").get(null);
            Class<?> uiFontClass = Class.forName("zombie.ui.UIFont");
            getFontHeight = textManagerClass.getMethod("getFontHeight", uiFontClass);
        } catch (Throwable ignored) {
            hintField = null;
            fontField = null;
            textManager = null;
            getFontHeight = null;
        }
    }

    /** Number of newlines in the hint, i.e. lines beyond the first; 0 when unavailable. */
    public static int extraHintLines() {
        init();
        if (!AlreVelVersion.isSupported() || hintField == null) return 0;
        try {
            Object value = hintField.get(null);
            // This compares references, not text. A new String with equal text is rescanned. While
            // the hint is still null, the first call matches the initial null cache and returns 0.
            if (value == cachedHint) return cachedHintLines; // unchanged since the last scan
            if (!(value instanceof String)) {
                cachedHint = null;
                cachedHintLines = 0;
                return 0;
            }
            String text = (String) value;
            int newlines = 0;
            // Only '\n' counts, so "a\nb\nc" gives 2.
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\n') newlines++;
            }
            cachedHint = text;
            cachedHintLines = newlines;
            return newlines;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /** Height of one hint line: the font height plus 6, or 20 as a fallback. */
    public static int lineHeight() {
        // The volatile field is read once into a local.
        int cached = cachedLineHeight;
        // Only a positive measured height is cached. The fallback 20 is never cached, so a later
        // call measures again.
        if (cached > 0) return cached;
        init();
        try {
            if (textManager == null || getFontHeight == null || fontField == null) return 20;
            Object font = fontField.get(null);
            if (font == null) return 20;
            Object height = getFontHeight.invoke(textManager, font);
            if (height instanceof Integer && ((Integer) height) > 0) {
                // Six pixels are added to the font height, so a 14-pixel font gives 20.
                int lineHeight = ((Integer) height) + 6;
                cachedLineHeight = lineHeight;
                return lineHeight;
            }
            return 20;
        } catch (Throwable ignored) {
            return 20;
        }
    }
}

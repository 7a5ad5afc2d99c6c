// Stand-in (game): text measuring.
package zombie.ui;

public class TextManager {
    public static TextManager instance = new TextManager();

    public int getFontHeight(UIFont font) {
        return font.height;
    }
}

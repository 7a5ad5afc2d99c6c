// Stand-in (Viewpoint): the loot panel: its hint text, font, and rounded box, which gives the middle y it drew at.
package viewpoint.interact;

import zombie.ui.UIFont;

public class LootPanel {
    public static String hint = "";
    public static UIFont FONT = UIFont.Small;

    public static int rounded(float x, float y, float w, int middleY, float r, float g, float b, float a, float heightRatio) {
        return middleY;
    }
}

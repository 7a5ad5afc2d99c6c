// Stand-in (game): the game's key dispatch flags.
package zombie.input;

public class GameKeyboard {
    public static boolean doLuaKeyPressed = true;
    public static boolean[] eatKey = new boolean[256];
}

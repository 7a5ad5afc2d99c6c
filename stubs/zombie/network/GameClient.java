// Stand-in (game): the multiplayer client: its connection (null when not connected) and the server's mods.
package zombie.network;

import java.util.ArrayList;
import java.util.List;

public class GameClient {
    public static boolean client;
    public static Object connection;
    public static List<String> serverMods = new ArrayList<>();
}

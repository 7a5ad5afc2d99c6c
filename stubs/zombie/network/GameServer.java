// Stand-in (game): the multiplayer server flag.
package zombie.network;

public class GameServer {
    public static boolean server;
}

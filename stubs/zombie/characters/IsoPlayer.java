// Stand-in (game): a local player. Its state is public for a run to set.
package zombie.characters;

import zombie.vehicles.BaseVehicle;

/**
 * A local player whose fields are set directly; update only counts its calls here, unlike the
 * game, where it runs the player's per-frame logic.
 */
public class IsoPlayer extends IsoGameCharacter {
    public static IsoPlayer[] players = new IsoPlayer[4];

    public BaseVehicle vehicle;
    public float directionAngle;
    public int joypadBind;
    public boolean npc, justMoved, autoWalk, path, pathfinding, running, sprinting;
    public int updates;

    public static int getPlayerIndex(IsoPlayer player) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == player) return i;
        }
        return -1;
    }

    public static IsoPlayer getPlayer(int index) {
        return index >= 0 && index < players.length ? players[index] : null;
    }

    public BaseVehicle getVehicle() {
        return vehicle;
    }

    public int getJoypadBind() {
        return joypadBind;
    }

    public float getDirectionAngleRadians() {
        return directionAngle;
    }

    /** The context action: handled when there is something to act on. */
    public boolean doContext(Object target) {
        return target != null;
    }

    public void update() {
        updates++;
    }

    public boolean isNpc() {
        return npc;
    }

    public boolean isJustMoved() {
        return justMoved;
    }

    public boolean isAutoWalk() {
        return autoWalk;
    }

    public boolean hasPath() {
        return path;
    }

    public boolean isCurrentActionPathfinding() {
        return pathfinding;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSprinting() {
        return sprinting;
    }
}

/*
 * After every IsoPlayer.update returns, the player object is handed to SpeedKeeper.apply.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

@Patch(className = "zombie.characters.IsoPlayer", methodName = "update", isAdvice = true, warmUp = true)
public class Patch_IsoPlayerUpdate {
    @Patch.OnExit
    public static void exit(@Patch.This Object player) {
        SpeedKeeper.apply(player);
    }
}

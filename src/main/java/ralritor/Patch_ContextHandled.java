package ralritor;

import me.zed_0xff.zombie_buddy.Patch;

import zombie.characters.IsoPlayer;

/**
 * Reports to the controller when the player's context action was handled.
 */
@Patch(className = "zombie.characters.IsoPlayer", methodName = "doContext")
public class Patch_ContextHandled {
    @Patch.OnExit
    public static void exit(@Patch.This IsoPlayer player,
                            @Patch.Return(readOnly = false) boolean handled) {
        // Unhandled context calls are not reported. Only the player index is passed on, not the
        // player object.
        if (handled) {
            RalriTor.noteContextHandled(IsoPlayer.getPlayerIndex(player));
        }
    }
}

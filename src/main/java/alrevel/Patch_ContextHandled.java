/*
 * After IsoPlayer.doContext returns true, the player's index goes to RalriTor.noteContextHandled.
 * False results are ignored, and the return value is never altered.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

import ralritor.RalriTor;

import zombie.characters.IsoPlayer;

// Notify the controller only when doContext reports that it handled the context action.
@Patch(className = "zombie.characters.IsoPlayer", methodName = "doContext")
public class Patch_ContextHandled {
    @Patch.OnExit
    public static void exit(@Patch.This IsoPlayer player, @Patch.Return(readOnly = false) boolean handled) {
        if (handled) {
            RalriTor.noteContextHandled(IsoPlayer.getPlayerIndex(player));
        }
    }
}

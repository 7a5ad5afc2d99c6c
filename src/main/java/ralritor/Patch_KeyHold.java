package ralritor;

import me.zed_0xff.zombie_buddy.Patch;

/**
 * Injects synthesized/held keys into the engine's keyboard query so the game sees them as down.
 */
@Patch(className = "zombie.input.KeyboardState", methodName = "isKeyDown")
public class Patch_KeyHold {
    @Patch.OnExit
    public static void exit(@Patch.Argument(0) int keyCode,
                            @Patch.Return(readOnly = false) boolean down) {
        if (RalriTor.heldCount == 0) return; // fast path: nothing held
        // This can only turn a key down, never report a real press as released. Assigning to down
        // replaces the returned value.
        if (!down && RalriTor.keyHeld(keyCode)) down = true;
    }
}

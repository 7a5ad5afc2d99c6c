/*
 * After KeyboardState.isKeyDown returns false for a key that RalriTor reports as held, the result
 * is turned to true.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

import ralritor.RalriTor;

// Reports keys held by the controller as down.
@Patch(className = "zombie.input.KeyboardState", methodName = "isKeyDown")
public class Patch_KeyHold {
    @Patch.OnExit
    public static void exit(@Patch.Argument(0) int key,
            @Patch.Return(readOnly = false) boolean down) {
        // A heldCount of zero is a fast path that avoids calling keyHeld on every key poll.
        if (RalriTor.heldCount == 0) return;
        if (!down && RalriTor.keyHeld(key)) {
            down = true;
        }
    }
}

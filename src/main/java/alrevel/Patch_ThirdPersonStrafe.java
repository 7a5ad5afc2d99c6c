/*
 * On entry to Locomotion.update, rewrites the writable first argument from 2 to 1 while the
 * version is supported and the orbit override is active. The combat and move arguments pass
 * through untouched.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Remap direction 2 to 1 before Locomotion consumes it while the orbit override is active.
@Patch(className = "viewpoint.input.Locomotion", methodName = "update", isAdvice = true, warmUp = true)
public class Patch_ThirdPersonStrafe {
    @Patch.OnEnter
    public static void enter(@Patch.Argument(value = 0, readOnly = false) int dir,
            @Patch.Argument(1) boolean combat,
            @Patch.Argument(2) float move) {
        // Only direction 2 is remapped, and every other value reaches Locomotion unchanged.
        if (dir == 2 && AlreVelVersion.isSupported() && AlreVelStrafe.overrideOrbit()) {
            dir = 1;
        }
    }
}

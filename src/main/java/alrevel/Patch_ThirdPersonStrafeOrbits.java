/*
 * Turns a true Controls.orbits result to false under the same overrideOrbit condition that remaps
 * direction 2 in Locomotion.update, so both changes switch on and off together.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Disable orbiting while the strafe orbit override is active.
@Patch(className = "viewpoint.input.Controls", methodName = "orbits", isAdvice = true, warmUp = true)
public class Patch_ThirdPersonStrafeOrbits {
    @Patch.OnExit
    public static void exit(@Patch.Argument(0) Object controls,
            @Patch.Return(readOnly = false) boolean orbits) {
        // A false result is never raised, so with the override off the game's own value stands.
        if (orbits && AlreVelVersion.isSupported() && AlreVelStrafe.overrideOrbit()) {
            orbits = false;
        }
    }
}

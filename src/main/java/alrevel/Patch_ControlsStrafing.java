/*
 * Changes a true result from Controls.strafing to false only when four things hold. The second
 * argument must say not in combat, the version must be supported, the pace must be normal and the
 * view must be third person.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Non-combat third-person locomotion at normal pace does not strafe.
@Patch(className = "viewpoint.input.Controls", methodName = "strafing", isAdvice = true, warmUp = true)
public class Patch_ControlsStrafing {
    @Patch.OnExit
    public static void exit(@Patch.Argument(1) boolean combat,
            @Patch.Return(readOnly = false) boolean strafing) {
        // Combat always keeps the game's strafing decision, because a true combat flag fails this
        // test before any setting is read.
        if (strafing && !combat && AlreVelVersion.isSupported()
                && AlreVelStrafe.isNormalPace() && AlreVelZoom.isThirdPerson()) {
            strafing = false;
        }
    }
}

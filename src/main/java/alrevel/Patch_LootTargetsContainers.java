/*
 * After LootTargets.aimed picks a target, that object is passed to overrideContainers when the
 * version is supported and AlreVelContainers is active. The returned reference itself is never
 * replaced.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Keep the aimed target chosen by Viewpoint; only substitute its container source.
@Patch(className = "viewpoint.interact.LootTargets", methodName = "aimed", isAdvice = true, warmUp = true)
public class Patch_LootTargetsContainers {
    @Patch.OnExit
    public static void exit(@Patch.Argument(0) Object player, @Patch.Argument(1) Object objects,
            @Patch.Argument(2) Object squares, @Patch.Return(readOnly = false) Object found) {
        // A null result means nothing was aimed, so there is nothing to override.
        if (found != null && AlreVelVersion.isSupported() && AlreVelContainers.isActive()) {
            AlreVelContainers.overrideContainers(found);
        }
    }
}

/*
 * After Target.set stores a container, the target's containers are overridden and then the dirty
 * flag is cleared. While the dirty flag is set, Patch_LootTargetSame makes every comparison false,
 * and this clear lets it compare normally again.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Bind the current custom container list when a target is filled, then clear the dirty flag.
@Patch(className = "viewpoint.interact.LootTargets$Target", methodName = "set", isAdvice = true, warmUp = true)
public class Patch_LootTargetSet {
    @Patch.OnExit
    public static void exit(@Patch.This Object target, @Patch.Argument(0) Object container) {
        if (!AlreVelVersion.isSupported()) return;
        // The override runs before the clear, so the flag drops only after the target holds the
        // current list.
        AlreVelContainers.overrideContainers(target);
        AlreVelContainers.clearDirty();
    }
}

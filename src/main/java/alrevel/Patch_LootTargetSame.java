/*
 * Target.same is forced to false while AlreVelContainers reports the list as dirty. A false result
 * is never changed.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// While the container list is dirty, targets are never treated as the same.
@Patch(className = "viewpoint.interact.LootTargets$Target", methodName = "same", isAdvice = true, warmUp = true)
public class Patch_LootTargetSame {
    @Patch.OnExit
    public static void exit(@Patch.This Object left, @Patch.Argument(0) Object right,
            @Patch.Return(readOnly = false) boolean same) {
        // Only a true result needs checking, because the patch can only lower the answer.
        if (same && AlreVelVersion.isSupported() && AlreVelContainers.isDirty()) {
            same = false;
        }
    }
}

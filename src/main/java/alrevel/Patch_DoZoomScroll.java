/*
 * Skips Core.doZoomScroll for a zero delta while the version is supported and Viewpoint is active.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Skip zero-delta zoom scrolls while Viewpoint is active.
@Patch(className = "zombie.core.Core", methodName = "doZoomScroll", isAdvice = true, warmUp = true)
public class Patch_DoZoomScroll {
    @Patch.OnEnter(skipOn = true)
    public static boolean enter(@Patch.Argument(0) int delta) {
        return delta == 0 && AlreVelVersion.isSupported() && AlreVelBridge.isViewpointActive();
    }
}

/*
 * Replaces the value returned by Follow.lagY with zero under the same two conditions as the
 * horizontal and X patches.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Y-axis follow lag is zeroed while Classic camera mode is active.
@Patch(className = "viewpoint.camera.Follow", methodName = "lagY", isAdvice = true, warmUp = true)
public class Patch_ClassicCameraFollowY {
    @Patch.OnExit
    public static void exit(@Patch.Return(readOnly = false) float lag) {
        if (AlreVelVersion.isSupported() && AlreVelCamera.isClassicActive()) {
            lag = 0f;
        }
    }
}

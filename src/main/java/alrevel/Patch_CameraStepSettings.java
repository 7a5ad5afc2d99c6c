/*
 * After CameraStep.settings returns, the step object is passed to AlreVelZoom.applyVisualDistance,
 * with no version check in this patch.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Applies the visual distance setting after CameraStep settings are computed.
@Patch(className = "viewpoint.camera.CameraStep", methodName = "settings", isAdvice = true, warmUp = true)
public class Patch_CameraStepSettings {
    @Patch.OnExit
    public static void exit(@Patch.This Object cameraStep) {
        AlreVelZoom.applyVisualDistance(cameraStep);
    }
}

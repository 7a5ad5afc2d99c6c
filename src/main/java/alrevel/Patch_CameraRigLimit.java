/*
 * On exit from CameraRig.limit, while the version is supported and the snap setting is active, the
 * rig is snapped to the requested limit. That argument is then returned in place of the computed
 * result.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Snaps the camera limit to the requested value while the setting is active.
@Patch(className = "viewpoint.camera.CameraRig", methodName = "limit", isAdvice = true, warmUp = true)
public class Patch_CameraRigLimit {
    @Patch.OnExit
    public static void exit(@Patch.This Object rig, @Patch.Argument(0) float limit,
            @Patch.Return(readOnly = false) float result) {
        if (AlreVelVersion.isSupported() && AlreVelZoom.limitSnapActive()) {
            AlreVelZoom.snapCameraLimit(rig, limit);
            result = limit;
        }
    }
}

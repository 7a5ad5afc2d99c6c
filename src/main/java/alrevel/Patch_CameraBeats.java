/*
 * Before Beats$Player.update runs, checks the version and the beats-disabled setting. When both
 * hold, the beats object is cleared through AlreVelCamera.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Native camera shake/beats. While disabled, the beats are cleared and the update is skipped.
@Patch(className = "viewpoint.camera.Beats$Player", methodName = "update", isAdvice = true, warmUp = true)
public class Patch_CameraBeats {
    /**
     * Returning true skips the original update, and returning false lets it run as usual.
     */
    @Patch.OnEnter(skipOn = true)
    public static boolean enter(@Patch.This Object beats) {
        if (!AlreVelVersion.isSupported() || !AlreVelCamera.isBeatsDisabled()) {
            return false;
        }

        AlreVelCamera.clearBeats(beats);
        return true;
    }
}

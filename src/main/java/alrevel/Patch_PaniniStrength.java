/*
 * Zeroes the Panini.strength result in third person when the setting limits the effect to first
 * person. A strength that is already zero skips every check.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

@Patch(className = "viewpoint.render.Panini", methodName = "strength", isAdvice = true, warmUp = true)
public class Patch_PaniniStrength {
    @Patch.OnExit
    public static void exit(@Patch.Return(readOnly = false) float strength) {
        if (strength != 0f && AlreVelVersion.isSupported()
                && AlreVelCamera.isPaniniFirstPersonOnly()
                && AlreVelZoom.isThirdPerson()) {
            strength = 0f;
        }
    }
}

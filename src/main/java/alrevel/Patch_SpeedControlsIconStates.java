/*
 * Before SetCorrectIconStates runs, the controls object goes to SpeedKeeper.applyIconStates. A
 * true result skips the original method, and false lets it run.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

@Patch(className = "zombie.ui.SpeedControls", methodName = "SetCorrectIconStates", isAdvice = true, warmUp = true)
public class Patch_SpeedControlsIconStates {
    @Patch.OnEnter(skipOn = true)
    public static boolean enter(@Patch.This Object speedControls) {
        return SpeedKeeper.applyIconStates(speedControls);
    }
}

/*
 * After SpeedControls.ButtonClicked returns, SpeedKeeper.syncFromGame runs, whatever the button
 * was.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

@Patch(className = "zombie.ui.SpeedControls", methodName = "ButtonClicked", isAdvice = true, warmUp = true)
public class Patch_SpeedControlsButtonClicked {
    @Patch.OnExit
    public static void exit() {
        SpeedKeeper.syncFromGame();
    }
}

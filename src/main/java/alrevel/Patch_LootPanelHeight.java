/*
 * On entry to LootPanel.rounded, adds the height of the extra hint lines to the writable middleY
 * argument. This happens only when the height-ratio argument is 0.6f.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Adds the height of the extra compose-hint lines for the 0.6 height-ratio panel; other ratios keep
// vanilla geometry.
@Patch(className = "viewpoint.interact.LootPanel", methodName = "rounded", isAdvice = true, warmUp = true)
public class Patch_LootPanelHeight {
    @Patch.OnEnter
    public static void enter(@Patch.Argument(value = 3, readOnly = false) int middleY,
            @Patch.Argument(8) float heightRatio) {
        // This is an exact float comparison, so only the literal 0.6f matches. Example: 2 extra
        // lines with a line height of 14 add 28 to middleY.
        if (!AlreVelVersion.isSupported() || heightRatio != 0.6f) return;
        int extra = AlreVelHint.extraHintLines();
        if (extra > 0) {
            middleY += extra * AlreVelHint.lineHeight();
        }
    }
}

package ralritor;

import me.zed_0xff.zombie_buddy.Patch;

import zombie.characters.CharacterJoypadButtonBinding;
import zombie.characters.component.CharacterInputComponent;

/**
 * Hooks the aiming-axis check. When the game didn't see the aiming axis applied and
 * {@link RalriTor#triggerAimActive} is set, reports the Aim binding's down state instead.
 */
@Patch(className = "zombie.characters.component.CharacterInputComponent", methodName = "isJoypadAimingAxisApplied")
public class Patch_AimingAxis {
    /**
     * Runs after the original method and may replace its result.
     */
    @Patch.OnExit
    public static void exit(@Patch.This CharacterInputComponent ic,
                            @Patch.Return(readOnly = false) boolean applied) {
        // Nothing happens when the game already saw the axis applied or trigger aiming is off.
        if (!applied && RalriTor.triggerAimActive) {
            applied = CharacterJoypadButtonBinding.Aim.isDown(ic.getJoypadBind());
        }
    }
}
